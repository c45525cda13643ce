/*
 * Draws and drives a tree of menus built from FrameRenderer items, both before a game starts and
 * while one is paused. The constructor builds every MenuList with its items and parent link and
 * starts at mainMenu. Each call to handleInput reads GameMain.pendingKey and either moves the
 * selection, scrolls a long single-item page, or calls onItemSelected, which swaps currentMenu,
 * flips settings or changes GameMain.gameState. goBack climbs to the parent list, and paint reads
 * currentMenu, scrollOffset and GameMain's score tables to lay out the screen. The music and sound
 * items keep their on/off state in their frame index, so they read the same in both menus that
 * hold them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{
    /**
     * Vertical start of each menu group as a fraction of screen height, in thousandths; with a
     * 320-pixel screen 289/1000 gives 92 and 462/1000 gives 147. Top, Mid and B work out to the
     * same value.
     */
    private static final int menuOffsetTop = GameMain.screenHeight * 289 / 1000;
    private static final int menuOffsetMid = GameMain.screenHeight * 289 / 1000;
    private static final int menuOffsetLow = GameMain.screenHeight * 462 / 1000;
    public static final int spriteHeight = Sprites.imageHeights[0];
    /**
     * Row pitch for menu items: one label sprite plus a 4-pixel gap, used both to place items and
     * to place the cursor.
     */
    public static final int itemHeight = spriteHeight + 4;
    /**
     * Footer labels sit one pixel above the bottom edge of the screen.
     */
    public static final int footerY = GameMain.screenHeight - spriteHeight - 1;
    /**
     * Offset for gameMenu and gameModeMenu; with a 320-pixel screen 317/1000 gives 101.
     */
    private static final int menuOffsetA = GameMain.screenHeight * 317 / 1000;
    private static final int menuOffsetB = GameMain.screenHeight * 289 / 1000;
    private static final int menuOffsetC = GameMain.screenHeight * 462 / 1000;

    public GameMain owner;
    /**
     * Extra vertical shift for the single long page in settingsMenu, helpMenu or gameScrollMenu.
     * It stays in the range from -(frameCount - 6) * itemHeight up to 0, and it is reset to 0
     * whenever a menu is entered or left.
     */
    public int scrollOffset;
    /**
     * Static, so the menu that is shown is shared by every MenuScreen instance.
     */
    public static MenuList currentMenu;

    public static FrameRenderer itemResume;
    public static FrameRenderer itemStart;
    public static FrameRenderer itemNext;
    public static FrameRenderer itemPrev;
    public static FrameRenderer itemStats;
    public static FrameRenderer itemHelp;
    public static FrameRenderer itemExit;
    public static FrameRenderer itemEasy;
    public static FrameRenderer itemHard;
    public static FrameRenderer itemMusic;
    public static FrameRenderer itemSfx;
    public static FrameRenderer itemFolder;
    public static FrameRenderer itemReset;
    public static FrameRenderer itemConfirmA;
    public static FrameRenderer itemConfirmB;
    public static FrameRenderer itemCancel;
    public static FrameRenderer itemConfirmExit;
    public static FrameRenderer itemLeave;
    public static FrameRenderer itemSaveExit;
    public static FrameRenderer itemContinue;
    public static FrameRenderer itemAbout;

    public MenuList mainMenu;
    public MenuList playMenu;
    public MenuList modeMenu;
    public MenuList settingsMenu;
    public MenuList scoreMenu;
    public MenuList statsMenu;
    public MenuList helpMenu;
    public MenuList exitMenu;
    public MenuList gameMenu;
    public MenuList gameModeMenu;
    public MenuList gameScrollMenu;
    public MenuList leaveMenu;
    public MenuList gameExitMenu;
    public MenuList confirmMenu;
    public MenuList aboutMenu;

    public MenuScreen(GameMain owner)
    {
        scrollOffset = 0;
        this.owner = owner;

        // Each item holds a Sprites frame index; paint measures and draws the label through that
        // index.
        itemResume = new FrameRenderer(0);
        itemStart = new FrameRenderer(1);
        itemNext = new FrameRenderer(2);
        itemPrev = new FrameRenderer(3);
        itemStats = new FrameRenderer(4);
        itemHelp = new FrameRenderer(5);
        itemExit = new FrameRenderer(6);
        itemEasy = new FrameRenderer(7);
        itemHard = new FrameRenderer(8);

        // The music and sound labels start on the frame that matches the saved setting, because
        // onItemSelected later reads the index to know the current state.
        if(GameMain.musicOn)
            itemMusic = new FrameRenderer(9);
        else
            itemMusic = new FrameRenderer(10);

        if(GameMain.sfxOn)
            itemSfx = new FrameRenderer(11);
        else
            itemSfx = new FrameRenderer(12);

        itemFolder = new FrameRenderer(13);
        itemReset = new FrameRenderer(14);
        itemConfirmA = new FrameRenderer(15);
        itemConfirmB = new FrameRenderer(16);
        itemCancel = new FrameRenderer(17);
        itemConfirmExit = new FrameRenderer(18);
        itemLeave = new FrameRenderer(19);
        itemSaveExit = new FrameRenderer(20);
        itemContinue = new FrameRenderer(26);
        itemAbout = new FrameRenderer(27);

        mainMenu = new MenuList();
        mainMenu.add(itemStart);
        mainMenu.add(itemNext);
        mainMenu.add(itemPrev);
        mainMenu.add(itemStats);
        mainMenu.add(itemHelp);
        mainMenu.add(itemExit);
        // A null parent marks a root. goBack on a root moves the selection to the last item
        // instead of leaving the menu.
        mainMenu.parent = null;

        playMenu = new MenuList();
        playMenu.add(itemEasy);
        playMenu.add(itemHard);
        playMenu.parent = mainMenu;

        modeMenu = new MenuList();
        modeMenu.add(itemMusic);
        modeMenu.add(itemSfx);
        modeMenu.add(itemFolder);
        modeMenu.parent = mainMenu;

        scoreMenu = new MenuList();
        scoreMenu.add(itemReset);
        scoreMenu.parent = modeMenu;

        settingsMenu = new MenuList();
        settingsMenu.add(itemConfirmA);
        settingsMenu.parent = mainMenu;

        statsMenu = new MenuList();
        statsMenu.add(itemConfirmB);
        statsMenu.parent = mainMenu;

        helpMenu = new MenuList();
        helpMenu.add(itemCancel);
        helpMenu.parent = mainMenu;

        exitMenu = new MenuList();
        exitMenu.add(itemConfirmExit);
        exitMenu.parent = mainMenu;

        gameMenu = new MenuList();
        gameMenu.add(itemResume);
        // itemNext, itemPrev and itemExit are shared with mainMenu, so onItemSelected checks
        // which menu is current to choose the submenu.
        gameMenu.add(itemNext);
        gameMenu.add(itemPrev);
        gameMenu.add(itemLeave);
        gameMenu.add(itemExit);
        gameMenu.parent = null;

        gameModeMenu = new MenuList();
        // Same itemMusic and itemSfx objects as modeMenu, so toggling in either menu changes the
        // label in both.
        gameModeMenu.add(itemMusic);
        gameModeMenu.add(itemSfx);
        gameModeMenu.parent = gameMenu;

        gameScrollMenu = new MenuList();
        gameScrollMenu.add(itemConfirmA);
        gameScrollMenu.parent = gameMenu;

        leaveMenu = new MenuList();
        leaveMenu.add(itemSaveExit);
        leaveMenu.parent = gameMenu;

        gameExitMenu = new MenuList();
        gameExitMenu.add(itemConfirmExit);
        gameExitMenu.parent = gameMenu;

        confirmMenu = new MenuList();
        confirmMenu.add(itemContinue);
        // Root with no parent, so the back key cannot leave the start confirmation screen.
        confirmMenu.parent = null;

        aboutMenu = new MenuList();
        aboutMenu.add(itemAbout);
        aboutMenu.parent = mainMenu;

        currentMenu = mainMenu;
    }

    public final void paint(Graphics graphics)
    {
        // images[0] is painted as a full backdrop only outside the in-game menus.
        if(currentMenu != gameMenu && currentMenu != gameModeMenu && currentMenu != gameScrollMenu && currentMenu != gameExitMenu && currentMenu != leaveMenu)
        {
            graphics.setColor(0);
            graphics.drawImage(owner.images[0], 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        // Picks the vertical origin for the current menu group. Later drawing is relative to this
        // translation until it is undone by subtracting getTranslateY.
        if(currentMenu == mainMenu || currentMenu == playMenu || currentMenu == modeMenu || currentMenu == statsMenu)
            graphics.translate(0, menuOffsetTop);
        else
        if(currentMenu == settingsMenu || currentMenu == helpMenu || currentMenu == aboutMenu || currentMenu == confirmMenu)
            graphics.translate(0, menuOffsetMid);
        else
        if(currentMenu == scoreMenu || currentMenu == exitMenu)
            graphics.translate(0, menuOffsetLow);
        else
        if(currentMenu == gameMenu || currentMenu == gameModeMenu)
            graphics.translate(0, menuOffsetA);
        else
        if(currentMenu == gameScrollMenu)
            graphics.translate(0, menuOffsetB);
        else
        if(currentMenu == gameExitMenu || currentMenu == leaveMenu)
            graphics.translate(0, menuOffsetC);
        // The cursor is drawn only on menus with several selectable rows.
        if(currentMenu == mainMenu || currentMenu == playMenu || currentMenu == modeMenu || currentMenu == gameMenu || currentMenu == gameModeMenu)
        {
            // cursor corners around the selected item, wobbling with the tick count
            FrameRenderer frameRenderer = (FrameRenderer)currentMenu.items.elementAt(currentMenu.index);
            int labelWidth = Sprites.frameWidth(frameRenderer.index, 0);
            int cursorX;
            // In-game menus centre the label. The others centre it on a point shifted right by 23%
            // of the screen width divided by two: with width 240 and a 100-pixel label, the x is
            // (240 + 55 - 100) / 2 = 97 instead of 70.
            if(currentMenu == gameMenu || currentMenu == gameModeMenu || currentMenu == gameScrollMenu)
                cursorX = (GameMain.screenWidth - labelWidth) / 2;
            else
                cursorX = (GameMain.screenWidth + (GameMain.screenWidth * 23) / 100 - labelWidth) / 2;
            // Cycles -2, -1, 0, 1, changing every 5 ticks. Key handlers reset tickCount to 0, so
            // after any key press the cursor restarts at -2.
            int wobble = (int)(GameMain.tickCount / 5L % 4L) - 2;
            // The cursor is placed before scrollOffset is applied; this lines up because the
            // scrolling menus draw no cursor.
            int cursorY = currentMenu.index * itemHeight;
            int x = cursorX + 1;
            int y = cursorY + 1;
            // The four corner images sit around the label. The left corners move by +wobble and
            // the right ones by -wobble, so the frame expands and shrinks around the item.
            graphics.drawImage(owner.images[1], (x - 4) + wobble, (y - 3) + wobble, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(owner.images[2], (x + labelWidth) - 2 - wobble, (y - 3) + wobble, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(owner.images[3], (x + labelWidth) - 2 - wobble, (y + spriteHeight) - 3 - wobble, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(owner.images[4], (x - 4) + wobble, (y + spriteHeight) - 3 - wobble, Graphics.LEFT | Graphics.TOP);
        }
        // The item loop adds itemHeight after each item, so item i lands at the group offset +
        // scrollOffset + i * itemHeight.
        graphics.translate(0, scrollOffset);
        for(int i = 0; i < currentMenu.items.size(); i++)
        {
            FrameRenderer frameRenderer = (FrameRenderer)currentMenu.items.elementAt(i);
            // A page with more than 6 frames does not fit the window. It is drawn in full and then
            // partly covered again so only a six-row window stays visible.
            if(currentMenu == gameScrollMenu && frameRenderer.frameCount > 6)
            {
                frameRenderer.render(graphics, itemHeight, true);
                // Resets the translation to y = 1 in screen terms, so the clip bands below use
                // plain screen coordinates.
                graphics.translate(0, -graphics.getTranslateY() + 1);
                // drawBackdrop is clipped first to the band above the window and then to the band
                // below six rows, covering text that scrolled outside.
                graphics.setClip(0, 0, GameMain.screenWidth, menuOffsetB);
                owner.drawBackdrop(graphics);
                graphics.setClip(0, menuOffsetB + 6 * itemHeight, GameMain.screenWidth, GameMain.screenHeight - 6 * itemHeight - menuOffsetB);
                owner.drawBackdrop(graphics);
            } else
            if(frameRenderer.frameCount > 6)
            {
                frameRenderer.render(graphics, itemHeight, true);
                if(currentMenu == helpMenu)
                {
                    String version = owner.midlet.getAppProperty("MIDlet-Version");
                    int versionWidth = Sprites.textWidth(version, 0, 0);
                    // The help page shows the MIDlet-Version application property, centred, eight
                    // rows below the page start.
                    Sprites.drawText(version, (GameMain.screenWidth - versionWidth) / 2, itemHeight * 8, 0, 0, graphics);
                }
                graphics.setClip(0, -scrollOffset - menuOffsetMid, GameMain.screenWidth, GameMain.screenHeight);
                graphics.setClip(0, -scrollOffset - menuOffsetMid, GameMain.screenWidth, menuOffsetMid);
                // Here the translation equals menuOffsetMid + scrollOffset for the first item, so
                // -scrollOffset - menuOffsetMid is screen y = 0. Redrawing images[0] in the top
                // band and below six rows masks text outside the window.
                graphics.drawImage(owner.images[0], 0, -scrollOffset - menuOffsetMid, Graphics.LEFT | Graphics.TOP);
                graphics.setClip(0, -scrollOffset + 6 * itemHeight, GameMain.screenWidth, GameMain.screenHeight - 6 * itemHeight - menuOffsetMid);
                graphics.drawImage(owner.images[0], 0, -scrollOffset - menuOffsetMid, Graphics.LEFT | Graphics.TOP);
            } else
            if(currentMenu == gameMenu || currentMenu == leaveMenu || currentMenu == gameExitMenu || currentMenu == gameModeMenu || currentMenu == gameScrollMenu)
                frameRenderer.render(graphics, itemHeight, true);
            else
                frameRenderer.render(graphics, itemHeight, false);
            graphics.translate(0, itemHeight);
        }

        // Undoes all accumulated translation so the footer and the stats tables use screen
        // coordinates.
        graphics.translate(0, -graphics.getTranslateY());
        // Footer frames 21 and 23 go at the left edge; 22 and 24 are right-aligned one pixel from
        // the right edge by subtracting their width.
        if(currentMenu == mainMenu || currentMenu == playMenu || currentMenu == modeMenu || currentMenu == gameMenu || currentMenu == gameModeMenu)
            Sprites.drawFrame(21, 0, 1, footerY, graphics);
        else
        if(currentMenu == scoreMenu || currentMenu == exitMenu || currentMenu == leaveMenu || currentMenu == gameExitMenu)
            Sprites.drawFrame(23, 0, 1, footerY, graphics);
        if(currentMenu == playMenu || currentMenu == modeMenu || currentMenu == settingsMenu || currentMenu == statsMenu || currentMenu == helpMenu || currentMenu == gameModeMenu || currentMenu == gameScrollMenu)
        {
            int labelWidth = Sprites.frameWidth(22, 0);
            Sprites.drawFrame(22, 0, GameMain.screenWidth - labelWidth - 1, footerY, graphics);
        } else
        if(currentMenu == scoreMenu || currentMenu == exitMenu || currentMenu == leaveMenu || currentMenu == gameExitMenu)
        {
            int labelWidth = Sprites.frameWidth(24, 0);
            Sprites.drawFrame(24, 0, GameMain.screenWidth - labelWidth - 1, footerY, graphics);
        }
        if(currentMenu == aboutMenu || currentMenu == confirmMenu)
            Sprites.drawFrame(25, 0, 1, footerY, graphics);
        // Stats grid of 3 columns by 5 rows of name characters. Each column is centred at 31.8% of
        // width plus 6.9% per column; with width 240 the centres are 76, 92 and 108. Rows start at
        // 38.5% of height and are itemHeight + 1 apart.
        if(currentMenu == statsMenu)
            for(int j = 0; j < 3; j++)
            {
                for(int k = 0; k < 5; k++)
                {
                    int textWidth = Sprites.textWidth("" + GameMain.nameChars[j][k], 0, 0);
                    Sprites.drawText("" + GameMain.nameChars[j][k], (GameMain.screenWidth * 318) / 1000 + (GameMain.screenWidth * 69 / 1000) * j - textWidth / 2, (GameMain.screenHeight * 385) / 1000 + k * (itemHeight + 1), 0, 1, graphics);
                }

            }

        if(currentMenu == statsMenu)
        {
            // 6 columns by 5 rows of scores, centred from 56.8% of width plus 6 pixels; with width
            // 240 the first column centre is 142 and each next one is 16 to the right.
            for(int k = 0; k < 6; k++)
            {
                for(int l = 0; l < 5; l++)
                {
                    int textWidth = Sprites.textWidth("" + GameMain.scoreValues[k][l], 0, 0);
                    Sprites.drawText("" + GameMain.scoreValues[k][l], (GameMain.screenWidth * 568) / 1000 + (GameMain.screenWidth * 69 / 1000) * k + 6 - textWidth / 2, (GameMain.screenHeight * 385) / 1000 + l * (itemHeight + 1), 0, 1, graphics);
                }

            }

        }
    }

    public final void handleInput()
    {
        // The click sound plays only once per new key and only outside the in-game menus. The
        // switch below still runs on pendingKey even when no new key is flagged.
        if(GameMain.keyPending && GameMain.pendingKey != 0)
        {
            GameMain.keyPending = false;
            if(currentMenu != gameMenu && currentMenu != gameModeMenu && currentMenu != gameScrollMenu && currentMenu != leaveMenu && currentMenu != gameExitMenu)
            {
                SoundPlayer.play(0);
            }
        }
        switch(GameMain.pendingKey)
        {
        case -5:
        case -6:
        case Canvas.KEY_NUM5:
            GameMain.tickCount = 0L;
            // Confirm: the item under the selection decides the action through onItemSelected.
            onItemSelected(currentMenu.current());
            GameMain.pendingKey = 0;
            return;

        case -7:
            GameMain.tickCount = 0L;
            goBack();
            GameMain.pendingKey = 0;
            return;

        case -4:
        case Canvas.KEY_NUM6:
            // On itemMusic or itemSfx this key flips the setting. On other items the key is
            // consumed and does nothing.
            if(currentMenu.current() == itemMusic || currentMenu.current() == itemSfx)
                onItemSelected(currentMenu.current());
            GameMain.pendingKey = 0;
            return;

        case -3:
        case Canvas.KEY_NUM4:
            if(currentMenu.current() == itemSfx)
                onItemSelected(currentMenu.current());
            else
            if(currentMenu.current() == itemMusic)
                toggleMusic();
            GameMain.pendingKey = 0;
            return;

        case -2:
        case Canvas.KEY_NUM8:
            GameMain.tickCount = 0L;
            // On single-page menus the key scrolls instead of moving the selection. pendingKey is
            // not cleared on this path, so each later call scrolls again until pendingKey changes.
            if(currentMenu == settingsMenu || currentMenu == helpMenu || currentMenu == gameScrollMenu)
            {
                int frames = ((FrameRenderer)currentMenu.items.elementAt(0)).frameCount;
                if(currentMenu == gameScrollMenu && frames > 6)
                {
                    scrollOffset -= 5;
                    // Moving past the end wraps to the top. With 10 frames and itemHeight 16 the
                    // limit is -64: 0, -5, …, -60, then -65 reaches the limit and scrollOffset
                    // becomes 0.
                    if(scrollOffset <= -(frames - 6) * itemHeight)
                        scrollOffset = 0;
                } else
                if(frames > 6)
                {
                    scrollOffset -= 5;
                    if(scrollOffset <= -(frames - 6) * itemHeight)
                        scrollOffset = 0;
                }
                return;
            }
            // Moves the selection within the list; wrapping or clamping is up to MenuList.next.
            currentMenu.next();
            GameMain.pendingKey = 0;
            return;

        case -1:
        case Canvas.KEY_NUM2:
            GameMain.tickCount = 0L;
            if(currentMenu == settingsMenu || currentMenu == helpMenu || currentMenu == gameScrollMenu)
            {
                int frames = ((FrameRenderer)currentMenu.items.elementAt(0)).frameCount;
                if(currentMenu == gameScrollMenu && frames > 6)
                {
                    // Scrolls back by 6 per call. Reaching 0 or above wraps to the bottom limit,
                    // so from 0 one press jumps to -(frames - 6) * itemHeight.
                    scrollOffset += 6;
                    if(scrollOffset >= 0)
                        scrollOffset = -(frames - 6) * itemHeight;
                } else
                if(frames > 6)
                {
                    scrollOffset += 6;
                    if(scrollOffset >= 0)
                        scrollOffset = -(frames - 6) * itemHeight;
                }
                return;
            }
            currentMenu.prev();
            GameMain.pendingKey = 0;
            return;
        }
    }

    public final void onItemSelected(FrameRenderer frameRenderer)
    {
        // Cleared first so any page opened below starts at its top.
        scrollOffset = 0;
        if(frameRenderer == itemResume)
        {
            // Resume only changes gameState. currentMenu stays gameMenu, so reopening the menu
            // shows the same in-game list.
            GameMain.gameState = 6;
            return;
        }
        if(frameRenderer == itemStart)
        {
            currentMenu = playMenu;
            return;
        }
        if(frameRenderer == itemNext)
        {
            // itemNext, itemPrev and itemExit lead to different submenus depending on whether the
            // in-game menu is current.
            if(currentMenu == gameMenu)
                currentMenu = gameModeMenu;
            else
                currentMenu = modeMenu;
            return;
        }
        if(frameRenderer == itemPrev)
        {
            if(currentMenu == gameMenu)
                currentMenu = gameScrollMenu;
            else
                currentMenu = settingsMenu;
            return;
        }
        if(frameRenderer == itemStats)
        {
            currentMenu = statsMenu;
            return;
        }
        if(frameRenderer == itemHelp)
        {
            currentMenu = helpMenu;
            return;
        }
        if(frameRenderer == itemExit)
        {
            if(currentMenu == gameMenu)
                currentMenu = gameExitMenu;
            else
                currentMenu = exitMenu;
            return;
        }
        if(frameRenderer == itemEasy)
        {
            // Resets playMenu's selection before leaving it, because confirmMenu has no parent and
            // goBack will never return here to reset it.
            currentMenu.index = 0;
            GameMain.difficulty = 0;
            GameMain.settingsChanged = true;
            currentMenu = confirmMenu;
            return;
        }
        if(frameRenderer == itemHard)
        {
            currentMenu.index = 0;
            GameMain.difficulty = 1;
            GameMain.settingsChanged = true;
            currentMenu = confirmMenu;
            return;
        }
        if(frameRenderer == itemMusic)
        {
            // The frame index is the only record of the toggle: 9 means on and 10 means off, and
            // GameMain.musicOn is kept in step. When music is switched on, the tune restarts only
            // from modeMenu, not from gameModeMenu.
            if(itemMusic.index == 9)
            {
                itemMusic.index = 10;
                SoundPlayer.stopAll();
                GameMain.musicOn = false;
                return;
            }
            if(itemMusic.index == 10)
            {
                itemMusic.index = 9;
                GameMain.musicOn = true;
                if(currentMenu == modeMenu)
                    SoundPlayer.play(0);
            }
            return;
        }
        if(frameRenderer == itemSfx)
        {
            // 11 means on and 12 means off. Turning sound on calls SoundPlayer.vibrate(200) as
            // feedback.
            if(itemSfx.index == 11)
            {
                itemSfx.index = 12;
                GameMain.sfxOn = false;
                return;
            }
            itemSfx.index = 11;
            GameMain.sfxOn = true;
            SoundPlayer.vibrate(200);
            return;
        }
        if(frameRenderer == itemFolder)
        {
            currentMenu = scoreMenu;
            return;
        }
        if(frameRenderer == itemReset)
        {
            // Clears every name to 'A' and every score to 0 in place; owner.resetScores then
            // handles the rest. goBack returns to modeMenu, the parent of scoreMenu.
            for(int row = 0; row < GameMain.nameChars.length; row++)
            {
                for(int col = 0; col < GameMain.nameChars[row].length; col++)
                    GameMain.nameChars[row][col] = 'A';
            }
            for(int row = 0; row < GameMain.scoreValues.length; row++)
            {
                for(int col = 0; col < GameMain.scoreValues[row].length; col++)
                    GameMain.scoreValues[row][col] = 0;
            }
            owner.resetScores();
            goBack();
            return;
        }
        if(frameRenderer == itemConfirmA)
        {
            goBack();
            return;
        }
        if(frameRenderer == itemConfirmB)
        {
            goBack();
            return;
        }
        if(frameRenderer == itemCancel)
        {
            goBack();
            return;
        }
        if(frameRenderer == itemConfirmExit)
        {
            // Shared by exitMenu and gameExitMenu. It only clears keepRunning, and the loop that
            // reads the flag ends the program.
            GameMain.keepRunning = false;
            return;
        }
        if(frameRenderer == itemLeave)
        {
            currentMenu = leaveMenu;
            return;
        }
        if(frameRenderer == itemSaveExit)
        {
            // Leaving a game resets owner state, rewinds both root menus to their first item, sets
            // gameState 3 and plays sound 0. System.gc is requested after the game data is
            // dropped.
            owner.resetState();
            gameMenu.index = 0;
            currentMenu = mainMenu;
            mainMenu.index = 0;
            GameMain.gameState = 3;
            System.gc();
            SoundPlayer.play(0);
            return;
        }
        if(frameRenderer == itemAbout)
        {
            owner.runAbout();
            return;
        }
        if(frameRenderer == itemContinue)
        {
            // Starts a run at level 1 with 3 lives in the chosen difficulty. currentMenu becomes
            // gameMenu so the pause menu is ready for later.
            GameMain.gameState = 4;
            GameMain.level = 1;
            GameMain.lives = 3;
            owner.startMode(GameMain.difficulty);
            currentMenu = gameMenu;
            SoundPlayer.stopAll();
        }
    }

    public final void goBack()
    {
        // Leaving a child resets its selection, so reopening it starts on the first item. The
        // parent keeps its own index, so the cursor returns to the entry that opened the child.
        if(currentMenu.parent != null)
        {
            if(currentMenu != mainMenu)
                currentMenu.index = 0;
            currentMenu = currentMenu.parent;
            scrollOffset = 0;
        } else
        {
            // At a root the back key selects the last item, which is itemExit in both mainMenu and
            // gameMenu, so a second confirm opens the exit prompt.
            currentMenu.index = currentMenu.items.size() - 1;
        }
    }

    public final void toggleMusic()
    {
        // Same toggle as the itemMusic branch of onItemSelected. Any index other than 9 or 10 is
        // left unchanged.
        if(itemMusic.index == 9)
        {
            itemMusic.index = 10;
            GameMain.musicOn = false;
            SoundPlayer.stopAll();
            return;
        }
        if(itemMusic.index == 10)
        {
            itemMusic.index = 9;
            GameMain.musicOn = true;
            if(currentMenu == modeMenu)
                SoundPlayer.play(0);
            return;
        } else
        {
            return;
        }
    }
}
