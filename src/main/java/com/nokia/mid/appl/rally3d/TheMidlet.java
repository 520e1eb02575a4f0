/*
 * Connects the MIDlet lifecycle to a GameEngine and an AppSetup. The first startApp starts both
 * and then blocks, polling the public running flag. Later calls only restart the engine, and pause
 * or destroy stop the engine's worker.
 */
package com.nokia.mid.appl.rally3d;

import javax.microedition.midlet.MIDlet;

import unnamed.AppSetup;
import unnamed.GameEngine;

public class TheMidlet extends MIDlet
{
    private GameEngine game;
    public boolean running;
    private AppSetup loader;
    
    public TheMidlet()
    {
        game = null;
        running = false;
        loader = null;
        // Running ends up true, so the first startApp takes the startup branch.
        running = true;
        loader = new AppSetup(this);
        game = new GameEngine(this);
    }

    public void startApp()
    {
        if(running)
        {
            loader.start();
            game.start();
            // Wait until the startup sequence clears the running flag
            while(running) 
                try
                {
                    // This polls every 50 ms, so startApp does not return until some other code
                    // sets running to false.
                    Thread.sleep(50L);
                }
                catch(InterruptedException _ex) { }
        } else
        {
            // Running is already false here, so only the engine is started again and AppSetup is
            // left alone.
            game.start();
        }
    }

    public void pauseApp()
    {
        game.paused = true;
        if(game != null && game.worker != null)
            game.worker.stop();
    }

    public void destroyApp(boolean flag)
    {
        if(game != null && game.worker != null)
            game.worker.stop();
        game = null;
    }

    /**
     * The worker is stopped and the engine reference dropped before the platform is told the
     * MIDlet has ended.
     */
    public final void quit()
    {
        destroyApp(false);
        notifyDestroyed();
    }
}
