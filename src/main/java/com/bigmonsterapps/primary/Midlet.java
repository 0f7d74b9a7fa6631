package com.bigmonsterapps.primary;

import ads.AdBanner;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

/**
 * The MIDlet: shows the Game Menu, starts the game and serves its ads.
 */
public final class Midlet extends MIDlet implements CommandListener {

    // The banner at the bottom of the screen
    public static Image company_Banner;

    // The game canvas
    public Game canvas_Game;

    // The ad network's small banner
    public AdBanner adSmall = new AdBanner();

    // The 'Game Menu': Play, Exit
    private List gameMenu;

    /**
     * Loads the banner, creates the game once and shows the Game Menu.
     */
    protected void startApp() {
        if (canvas_Game == null) {
            try {
                company_Banner = Image.createImage("/company_Banner.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            canvas_Game = new Game(this);
            gameMenu = new List("Game Menu", Choice.IMPLICIT, new String[] {"Play", "Exit"}, null);
            gameMenu.setCommandListener(this);
            callToProcessing(1);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Sets the parent display: 1 is the Game Menu.
     */
    public void callToProcessing(int screen) {
        if (screen == 1) {
            Display.getDisplay(this).setCurrent(gameMenu);
        }
    }

    /**
     * Game Menu choices: Play starts the game, Exit ends the MIDlet.
     */
    public void commandAction(Command c, Displayable d) {
        if (gameMenu.getSelectedIndex() == 0) {
            canvas_Game.startGame();
        } else {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Draws the banner centred on x with its top at y, framed when it has the focus.
     */
    public void paintAdBanner(Graphics g, int x, int y, boolean selected, int fps) {
        g.drawImage(company_Banner, x, y, Graphics.HCENTER | Graphics.TOP);
        if (selected) {
            g.setColor(0xFF0000);
            g.drawRect(x - company_Banner.getWidth() / 2, y, company_Banner.getWidth() - 1, company_Banner.getHeight() - 1);
        }
    }

    /**
     * Opens the small ad.
     */
    public void AdAction() {
        adSmall.openAd();
    }

    /**
     * Shows the billboard ad.
     */
    public void InAppBillboard() {
        adSmall.showBillboard();
    }
}
