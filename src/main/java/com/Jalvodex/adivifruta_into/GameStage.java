/*
 * Runs one level of a letter-picking quiz on a libGDX stage: a flag image is shown, the answer
 * read from an XML file becomes a row of empty cells, and sixteen randomly ordered letter buttons
 * fill the first empty cell when pressed. The constructor loads assets and builds the top bar,
 * then createNewGame builds the level; it must read the XML before the flag and letters are laid
 * out, because both depend on the answer length. Pressing letters, clearing cells and buying hints
 * all update the cell and letter arrays and the numCheck map that links them. When every cell is
 * full, finalCheck either shakes the cells or calls clearStage, which pays the first-time reward,
 * saves progress and shows a button that rebuilds the stage for the next level; coins and the
 * unlocked level are stored in the "testPrefs" preferences.
 */
package com.Jalvodex.adivifruta_into;

import com.welvito.adceldkdemo.AdsPlatformResolver;
import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class GameStage extends Stage {
    private static final String TAG = "[GdxGame]";
    /**
     * Static, so each new GameStage overwrites it for every reader of GameStage.level. clearStage
     * increments it, so after a solve it already holds the next level number.
     */
    static int level = 0;
    /**
     * Static coin balance shared by all instances. plusMoney, minusMoney and clearStage write it
     * to preferences straight away.
     */
    static int money;

    /**
     * One flag shared by every button listener here. touchDown clears it, exit sets it when the
     * pointer leaves the actor, and touchUp acts only while it is still false, so dragging off a
     * button cancels the tap.
     */
    boolean exitButton = false;

    /**
     * Answer characters with spaces removed, so index i matches cell buttonResult[i].
     */
    ArrayList<Character> charTrue;
    char[] charTrueArray;
    /**
     * For each cell, the index in buttonLetter of the letter button that filled it, or -1 when a
     * hint filled it. Clearing a cell uses this index to show that exact button again.
     */
    int[] numCheck;
    /**
     * Number of cells, equal to charTrue.size() once createCells has removed the spaces.
     */
    int charsSize;

    Skin skin, backSkin, skinFlag;
    /**
     * group holds the letter buttons and the hint, share and video buttons; cellsGroup holds the
     * answer cells; allGroup holds the level label, back button and flag.
     */
    Group group, cellsGroup, allGroup;
    /**
     * buttonLetter has 17 slots but only 1 to 16 are filled, and every loop over it starts at 1.
     */
    TextButton[] buttonLetter, buttonResult;
    private Label levelLabel, moneyLabel;
    private Image flagImage;

    static QuizGame game;
    static Sound sound;
    Sound buttonLetterSound, clearSound;
    public AdsPlatformResolver adsResolver;

    BitmapFont bigFont, midFont, smallFont, smallFont2, microFont, microFont2;
    Preferences prefs;

    /**
     * Read once in the constructor and used for most layout. A few places read Gdx.graphics
     * directly instead.
     */
    float screenWidth, screenHeight;
    private Label questionLabel;
    boolean finalChecking = false;
    

    boolean nextButtonCheck;

    public GameStage(final QuizGame game, int level) {
        this.game = game;
        this.level = level;
        this.adsResolver = game.adsResolver;
        money = 100;

        // Saved money is loaded once a balance has been saved, which hints, videos and the daily
        // reward do before any level is solved. On a first run the balance starts at 100.
        prefs = Gdx.app.getPreferences("testPrefs");
        if (prefs.contains("money"))
            money = prefs.getInteger("money");

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // Order matters: createStaticInterface creates allGroup and levelLabel, which
        // createNewGame and createImage then use.
        loadSource();
        createStaticInterface();
        createNewGame();
        getDailyReward();
    }

    /**
     * Every asset must already be loaded in the game's AssetManager; get throws for an asset that
     * is not loaded.
     */
    public void loadSource() {
        skin = new Skin(game.getManager().get("buttons.atlas", TextureAtlas.class));
        backSkin = new Skin(game.getManager().get("background.atlas", TextureAtlas.class));
        skinFlag = new Skin(game.getManager().get("images/flags.atlas", TextureAtlas.class));
        buttonLetterSound = game.getManager().get("sound/buttonLetterSound.wav", Sound.class);
        sound = game.getManager().get("sound/tap4.wav", Sound.class);
        clearSound = game.getManager().get("sound/tap5.wav", Sound.class);
        bigFont = game.getManager().get("SemiBoldSize1White.ttf", BitmapFont.class);
        midFont = game.getManager().get("SemiBoldSize2White.ttf", BitmapFont.class);
        smallFont = game.getManager().get("SemiBoldSize3White.ttf", BitmapFont.class);
        smallFont2 = game.getManager().get("SemiBoldSize5White.ttf", BitmapFont.class);
        microFont = game.getManager().get("SemiBoldSize4White.ttf", BitmapFont.class);
        microFont2 = game.getManager().get("SemiBoldSize4White1.ttf", BitmapFont.class);
    }

    public void createStaticInterface() {

        // Square top-bar button size. With a width of 810, 810/25 = 32.4, times 200/122 gives
        // about 53.1 pixels.
        float buttonSizeX = (screenWidth / 25) * 200 / 122;
        float buttonSizeY = (screenWidth / 25) * 200 / 122;

        final ImageButton buttonBack = new ImageButton(skin.getDrawable("buttonBack"));
        buttonBack.setSize(buttonSizeX, buttonSizeY);
        // Top-left corner with a margin of width/81*2 on both sides, 20 pixels at a width of 810.
        buttonBack.setPosition(screenWidth / 81 * 2,
                screenHeight - buttonSizeY - screenWidth / 81 * 2);
        buttonBack.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        buttonBack.getImage().setAlign(Align.left);
        buttonBack.setTransform(true);
        // Pressing scales the button to 1.1 over 0.1 s; release or leaving restores scale 1. The
        // same pattern is used for every button below.
        buttonBack.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonBack.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    buttonBack.addAction(Actions.scaleTo(1, 1, .1f));
                    // Leaves for the level screen with the current level. After a solve this is
                    // already the next level.
                    game.setScreen(new LevelScreen(game, level));
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonBack.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        Image moneyImg = new Image(skin.getDrawable("money"));
        moneyImg.setSize(buttonSizeY, buttonSizeY);
        // Two button widths plus a 4/81 margin from the right edge, so the coin icon sits just
        // left of the balance.
        moneyImg.setPosition(screenWidth - buttonSizeY * 2 - screenWidth / 81 * 4,
                screenHeight - buttonSizeY - screenWidth / 81 * 2);

        Label.LabelStyle moneyLabelStyle = new Label.LabelStyle();
        moneyLabelStyle.font = smallFont;
        moneyLabel = new Label(Integer.toString(money), moneyLabelStyle);
        moneyLabel.setSize(buttonSizeY, buttonSizeY);
        moneyLabel.setAlignment(Align.center);
        // Same position and size as moneyButton below, so the button is drawn over the balance
        // label and takes its taps.
        moneyLabel.setPosition(screenWidth - buttonSizeY - screenWidth / 81 * 2,
                screenHeight - buttonSizeY - screenWidth / 81 * 2);

        Label.LabelStyle levelLabelStyle = new Label.LabelStyle();
        levelLabelStyle.font = smallFont;
        levelLabel = new Label(game.langStr.get("Level") + " " + (level), levelLabelStyle);
        // A third of the width, centred horizontally, in a band width/8 high at the top edge.
        levelLabel.setSize(Gdx.graphics.getWidth() / 3, Gdx.graphics.getWidth() / 8);
        levelLabel.setAlignment(Align.center);
        levelLabel.setPosition(Gdx.graphics.getWidth() / 2 - Gdx.graphics.getWidth() / 6, Gdx.graphics.getHeight() - Gdx.graphics.getWidth() / 8);


        final ImageButton moneyButton = new ImageButton(skin.getDrawable("buttonMoney"));
        moneyButton.setSize(buttonSizeY, buttonSizeY);
        moneyButton.setPosition(screenWidth - buttonSizeY - screenWidth / 81 * 2,
                screenHeight - buttonSizeY - screenWidth / 81 * 2);
        moneyButton.setOrigin(buttonSizeY / 2, buttonSizeY / 2);
        moneyButton.setTransform(true);
        moneyButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                moneyButton.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    moneyButton.addAction(Actions.scaleTo(1, 1, .1f));
                    // Hides the level label, back button and flag (allGroup), the letter and extra
                    // buttons (group) and the cells.
                    allGroup.setVisible(false);
                    group.setVisible(false);
                    cellsGroup.setVisible(false);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                moneyButton.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        // The flag joins this group later in createImage. The coin actors go straight on the
        // stage, so they stay when the level groups are replaced.
        allGroup = new Group();
        allGroup.addActor(levelLabel);
        allGroup.addActor(buttonBack);

        addActor(moneyImg);
        addActor(moneyLabel);
        addActor(moneyButton);

    }

    /**
     * Called by the constructor and again for each following level. It reads the current value of
     * level, which clearStage has already advanced.
     */
    public void createNewGame() {
        group = new Group();

        levelLabel.setText(game.langStr.get("Level") + " " + (level));

        // readXML must run first: it builds the cells and sets charTrue, whose size createImage
        // uses.
        readXML();
        createImage();

        addActor(group);
        addActor(allGroup);
    }

    private void createImage() {
        // The flag gets the height left over after the bottom stack (extra buttons, two letter
        // rows, 12/81 of margins and a cell row) and the top bar of width/8, minus 4/81. At 810 by
        // 1440 with a five-character answer: 1440 − (86 + 264.7 + 120 + 113.2) − 101.25 − 40 ≈
        // 714.9.
        float buttonSize = (screenHeight - (((screenWidth / 9 * 3) * 100 / 314) +
                ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12
                + ((screenWidth / 10) - (screenWidth / 81 * 2 / charTrue.size())) * 200 / 136)
                - screenWidth / 8) - screenWidth / 81 * 4;
        // Places the flag's top edge width/81*2 below the top bar.
        float positionY = (screenHeight - screenWidth / 8) - buttonSize - screenWidth / 81 * 2;

        // Tall screens (height/width at least 1.6) shrink the flag by 4/81 and raise its bottom by
        // the same amount, so the top edge stays put. At 810 by 1440 (ratio 1.78) the size goes
        // from 714.9 to 674.9. Wide screens (1.34 or less) grow it by 4/81 and lower it by 2/81.
        if (screenHeight / screenWidth >= 1.6f) {
            buttonSize -= screenWidth / 81 * 4;
            positionY += screenWidth / 81 * 4;
        }
        else
        if (screenHeight / screenWidth <= 1.34f) {
            buttonSize += screenWidth / 81 * 4;
            positionY -= screenWidth / 81 * 2;
        }

        // The flag region in the flags atlas is named by the level number as text, for example
        // "12" for level 12.
        flagImage = new Image(skinFlag.getDrawable(Integer.toString(level)));
        flagImage.setSize(buttonSize, buttonSize);
        flagImage.setPosition((screenWidth - buttonSize) / 2,
                positionY);

        allGroup.addActor(flagImage);
    }

    private void readXML() {

        String question = null, ansTrue = null, ansFalse = null;

        //create XML object
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element levelPack;

        //initialize the currentLevel
        int currentLevel = 0;

        try {
            // Each ITEM element carries NUMBER, ANSWERTRUE (the answer) and ANSWERFALSE (the
            // letter pool).
            levelPack = xmlReader.parse(Gdx.files.internal("items/items.xml"));
            Array<XmlReader.Element> packs = levelPack.getChildrenByName("ITEM");

            Iterator<XmlReader.Element> iterator_level = packs.iterator();
            XmlReader.Element level_element = null;

            // Walks the ITEM elements in file order and stops at the first one whose NUMBER equals
            // level.
            while (currentLevel != level) {
                iterator_level.hasNext();
                level_element = iterator_level.next();
                currentLevel = Integer.parseInt(level_element.getAttribute("NUMBER"));
            }

            ansTrue = level_element.getAttribute("ANSWERTRUE");
            ansFalse = level_element.getAttribute("ANSWERFALSE");

        } catch (SerializationException e) {
            e.printStackTrace();
        }

        // question is never read from the file, so null is passed on.
        createCellsButtonsHelpers(question, ansTrue, ansFalse);
    }

    private void createCellsButtonsHelpers(String question, String ansTrue, String ansFalse) {
        nextButtonCheck = false;
        // createCells must come first: createButton sizes numCheck from charsSize and takes its
        // font from buttonResult[0].
        createCells(ansTrue, false);
        createButton(ansFalse);
        createExtraButtons();
    }

    private void createQuestion(String question) {
        // Gives the label 95% of the width and the same height and vertical position the flag gets
        // in createImage, including the aspect-ratio adjustments.
        float buttonSizeX = screenWidth * 95 / 100;
        float buttonSizeY = (screenHeight - (((screenWidth / 9 * 3) * 100 / 314) +
                ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12
                + ((screenWidth / 10) - (screenWidth / 81 * 2 / charTrue.size())) * 200 / 136)
                - screenWidth / 8) - screenWidth / 81 * 4;
        float positionY = (screenHeight - screenWidth / 8) - buttonSizeY - screenWidth / 81 * 2;

        if (screenHeight / screenWidth >= 1.6f) {
            buttonSizeY -= screenWidth / 81 * 4;
            positionY += screenWidth / 81 * 4;
        }
        else
        if (screenHeight / screenWidth <= 1.34f) {
            buttonSizeY += screenWidth / 81 * 4;
            positionY -= screenWidth / 81 * 2;
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = midFont;
        labelStyle.fontColor = new Color(1, 1, 1, 1);
        questionLabel = new Label(question, labelStyle);
        questionLabel.setWrap(true);
        questionLabel.setAlignment(Align.center);
        questionLabel.setSize(buttonSizeX, buttonSizeY);
        questionLabel.setPosition((screenWidth - buttonSizeX) / 2, positionY);
        questionLabel.setTouchable(Touchable.disabled);
        allGroup.addActor(questionLabel);
    }

    private void createCells(String ansTrue, boolean levelCheck) {

        charTrue = new ArrayList<Character>();
        // Runs of two or more whitespace characters collapse to one space before the characters
        // are collected.
        for (char c : ansTrue.replaceAll("[\\s]{2,}", " ").toCharArray())
            charTrue.add(c);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonResultDisable10");
        textButtonStyle.font = bigFont;
        textButtonStyle.fontColor = new Color(0, 0, 0, 1);

        // The cell width depends on the length before spaces are removed. At a width of 810: 5
        // characters give 81 − 20/5 = 77; 10 give 67.5 − 2 = 65.5; 14 give 54 − 1.43 ≈ 52.6 and
        // switch to midFont.
        float buttonSizeX = (screenWidth / 10) - (screenWidth / 81 * 2 / charTrue.size());
        if (charTrue.size() > 9 && charTrue.size() <= 11) {
            buttonSizeX = (screenWidth / 12) - (screenWidth / 81 * 2 / charTrue.size());
        }
        else if (charTrue.size() > 11){
            buttonSizeX = (screenWidth / 15) - (screenWidth / 81 * 2 / charTrue.size());
            textButtonStyle.font = midFont;
        }
        // Cells are 200/136 times as high as wide, so a 77-pixel cell is about 113.2 high.
        float buttonSizeY = (200 * buttonSizeX / 136);

        ArrayList<Integer> numberSymbolSpace = new ArrayList<Integer>();

        // Each removed space records its index in the list after the removal, which is the index
        // of the next letter, so the gap appears before that cell. For "AB CD" the list becomes
        // A,B,C,D and 2 is recorded.
        for (int j = 0; j < charTrue.size(); j++) {
            if (String.valueOf(charTrue.get(j)).equals(" ")) {
                charTrue.remove(j);
                numberSymbolSpace.add(j);
            }
        }
        // Uses L = letters + spaces + 1 slots. At a width of 810 with "AB CD" (L = 6, cell 76):
        // the row is 456 wide, so it starts at (810 − 456)/2 + 76/6 ≈ 189.7.
        float positionX = (screenWidth - (charTrue.size() + numberSymbolSpace.size() + 1) * buttonSizeX) / 2 + (buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1));

        // Places the cell row above the extra buttons, the two letter rows and 12/81 of margins;
        // at a width of 810 that is about 470.7.
        float positionY = (screenWidth / 9 * 3) * 100 / 314 +
                ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12;

        charsSize = charTrue.size();
        charTrueArray = new char[charsSize];

        int countSpace = 0;

        cellsGroup = new Group();
        buttonResult = new TextButton[charsSize];
        int i;
        for (i = 0; i < charTrue.size(); i++) {

            // Before the cell that follows a space, one extra slot is skipped. countSpace stops at
            // the last recorded index, and since i only grows past it, no cell is shifted twice.
            if (numberSymbolSpace.size() > 0) {
                if (numberSymbolSpace.get(countSpace) == i) {
                    positionX = positionX + (buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1)) + buttonSizeX;
                    if (countSpace < numberSymbolSpace.size() - 1)
                        countSpace++;
                }
            }
            charTrueArray[i] = charTrue.get(i);
            buttonResult[i] = new TextButton("", textButtonStyle);
            buttonResult[i].setSize(buttonSizeX, buttonSizeY);
            buttonResult[i].setPosition(positionX, positionY);

            // Taps on a filled cell clear it. Hint cells are disabled, and a disabled libGDX
            // Button fires no ChangeEvent, so they cannot be cleared this way.
            buttonResult[i].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    for (int j = 0; j < charsSize; j++) {

                        if (event.getListenerActor() == buttonResult[j]) {

                            if (String.valueOf(buttonResult[j].getText()) != "") {
                                if (Parameters.soundPlay) clearSound.play(1);

                                buttonResult[j].setText("");
                                // Restores the empty-cell look from textButtonStyle above.
                                buttonResult[j].setStyle(textButtonStyle);

                                for (int p = 0; p < charsSize; p++) {
                                    // Shows again the letter button recorded in numCheck for this
                                    // cell, so the same letter returns to the pool.
                                    if (!buttonLetter[numCheck[j]].isVisible()) {
                                        buttonLetter[numCheck[j]].setVisible(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });

            cellsGroup.addActor(buttonResult[i]);
            positionX = positionX + (buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1)) + buttonSizeX;
        }

        // When set, every cell shows its answer letter and ignores touches.
        if (levelCheck) {
            for (i = 0; i < charsSize; i++) {
                buttonResult[i].setText(String.valueOf(charTrue.get(i)));
                buttonResult[i].setTouchable(Touchable.disabled);
            }
        }
        addActor(cellsGroup);
    }

    /**
     * Builds 16 letter buttons in two rows of eight, each with a character drawn at random from
     * the pool.
     */
    private void createButton(String ansFalse) {
        // count is the number of characters still in chars. Each pick removes the chosen
        // character, so no pool character is used twice. ansFalse needs at least 16 characters, or
        // get(randomIndex) goes out of range.
        int count = 16;
        ArrayList<Character> chars = new ArrayList<Character>();

        for (char cha : ansFalse.toCharArray())
            chars.add(cha);

        // At a width of 810 each button is 90 by about 132.4, with 10-pixel gaps. Eight of them
        // run from x = 10 to x = 800.
        float buttonSizeX = screenWidth / 9;
        float buttonSizeY = (200 * buttonSizeX / 136);

        float positionX = screenWidth / 81;
        // The first row sits width/81*4 above the extra buttons, about 126 at a width of 810.
        float positionY = (screenWidth / 9 * 3) * 100 / 314 + screenWidth / 81 * 4;

        TextButton.TextButtonStyle resultButtonStyleEnable = new TextButton.TextButtonStyle();
        resultButtonStyleEnable.up = skin.getDrawable("buttonResultEnable1");
        // Filled cells use the same font as the empty cells, so long answers that switched to
        // midFont keep it.
        resultButtonStyleEnable.font = buttonResult[0].getStyle().font;
        resultButtonStyleEnable.fontColor = new Color(0, 0, 0, 1);
        // Рандом по кнопкам букв
        // буквы
        numCheck = new int[charsSize];
        buttonLetter = new TextButton[17];
        for (int i = 1; i < 17; i++) {
            // From the ninth button on, a second row starts at the left edge, one button height
            // plus 2/81 higher.
            if (i == 9) {
                positionX = screenWidth / 81;
                positionY = positionY + screenWidth / 81 * 2 + buttonSizeY;
            }

            Random random = new Random();
            // Picks one of the first count pool entries.
            int randomIndex = random.nextInt(count);
            String letterNew = String.valueOf(chars.get(randomIndex));

            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
            textButtonStyle.up = skin.getDrawable("buttonLetter1");
            textButtonStyle.font = bigFont;
            textButtonStyle.fontColor = Color.BLACK;

            buttonLetter[i] = new TextButton(letterNew, textButtonStyle);
            buttonLetter[i].setSize(buttonSizeX, buttonSizeY);
            buttonLetter[i].setPosition(positionX, positionY);
            buttonLetter[i].setOrigin(buttonSizeX / 2, buttonSizeY / 2);
            buttonLetter[i].setTransform(true);

            final int finalI = i;
            // The letter is placed on touchDown, so it goes into a cell as soon as the finger goes
            // down; touchUp and exit only undo the press scale.
            buttonLetter[i].addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    exitButton = false;
                    buttonLetter[finalI].addAction(Actions.scaleTo(1.1f, 1.1f, .05f));
                    if (Parameters.soundPlay) buttonLetterSound.play(1);


                    Boolean flCheck = false;

                    for (int j = 1; j < 17; j++) {
                        if (event.getListenerActor() == buttonLetter[j]) {

                            // The letter goes into the first empty cell from the left and its
                            // button is hidden. If no cell is empty, nothing is placed.
                            for (int k = 0; k < charsSize; k++) {
                                if (String.valueOf(buttonResult[k].getText()) != "") {
                                } else {
                                    buttonResult[k].setText(String.valueOf(buttonLetter[j].getText()));
                                    buttonResult[k].setStyle(resultButtonStyleEnable);

                                    numCheck[k] = j;
                                    buttonLetter[j].setVisible(false);

                                    break;
                                }
                            }

                            // flCheck ends true only if no cell is empty; with no cells at all it
                            // stays false. When all are full the answer is checked straight away.
                            for (int k = 0; k < charsSize; k++) {
                                if (String.valueOf(buttonResult[k].getText()) == "") {
                                    flCheck = false;
                                    break;
                                }
                                flCheck = true;
                            }

                            if (flCheck)
                                finalCheck();

                        }
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        buttonLetter[finalI].addAction(Actions.scaleTo(1, 1, .1f));
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    buttonLetter[finalI].addAction(Actions.scaleTo(1, 1, .1f));
                    exitButton = true;
                }
            });

            chars.remove(randomIndex);

            count--;
            positionX = positionX + screenWidth / 81 + buttonSizeX;
            group.addActor(buttonLetter[i]);
        }
    }

    /**
     * Builds the hint, share and video buttons along the bottom edge, all width/81*2 above it.
     */
    private void createExtraButtons() {

        // At a width of 810 the hint and share buttons are 270 by about 86.
        float buttonSizeX = (screenWidth / 9) * 3;
        float buttonSizeY = (100 * buttonSizeX / 314);

        // hints button
        TextButton.TextButtonStyle buttonStyleHint = new TextButton.TextButtonStyle();
        buttonStyleHint.up = skin.getDrawable("buttonHint10");
        // Both comparisons are between fixed literals and are false, so smallFont is used.
        buttonStyleHint.font = "es".equals("ru") || "es".equals("fr") ? microFont : smallFont;

        final TextButton hintsButton = new TextButton(game.langStr.get("Hints"), buttonStyleHint);
        hintsButton.setSize(buttonSizeX, buttonSizeY);
        // Hint sits at the right edge with a width/81 margin; share sits to its left with a 4/81
        // gap between them.
        hintsButton.setPosition(screenWidth - buttonSizeX - (screenWidth / 81), screenWidth / 81 * 2);
        hintsButton.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        hintsButton.setTransform(true);
        hintsButton.getLabel().setAlignment(Align.center);
        hintsButton.padLeft(buttonSizeX / 3);
        hintsButton.padRight(buttonSizeX / 10);
        hintsButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                hintsButton.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    hintsButton.addAction(Actions.scaleTo(1, 1, .1f));

                    // A hint costs 30 coins, the same amount help1 checks and takes.
                    if (money >= 30)
                        new Dialog(new BuilderDialogUseHint(game, GameStage.this, skin, false), backSkin, midFont, smallFont2, sound);
                    else {
                        new Dialog(new BuilderDialogNotMoney(game, GameStage.this, skin, true), backSkin, midFont, smallFont2, sound);
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                hintsButton.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        // share button
        TextButton.TextButtonStyle buttonStyleShare = new TextButton.TextButtonStyle();
        buttonStyleShare.up = skin.getDrawable("buttonShare10");
        buttonStyleShare.font = "es".equals("ru") || "es".equals("fr") ? microFont : smallFont;

        final TextButton shareButton = new TextButton(game.langStr.get("HelpFriend"), buttonStyleShare);
        shareButton.setSize(buttonSizeX, buttonSizeY);
        shareButton.setPosition(screenWidth - (2*buttonSizeX) - (5*(screenWidth / 81)), screenWidth / 81 * 2);
        shareButton.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        shareButton.setTransform(true);
        shareButton.getLabel().setAlignment(Align.center);
        shareButton.padLeft(buttonSizeX / 3);
        shareButton.padRight(buttonSizeX / 10);
        shareButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                shareButton.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    shareButton.addAction(Actions.scaleTo(1, 1, .1f));
                    // Asks for storage permission, saves a screenshot only if permission is
                    // granted, then calls repost whether or not a screenshot was saved.
                    game.gameInterface.verifyStoragePermissions();

                    if (game.gameInterface.checkPermission())
                        ScreenshotFactory.saveScreenshot();
                    game.gameInterface.repost(0);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                shareButton.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        //videoButton
        TextButton.TextButtonStyle buttonStyleVideo = new TextButton.TextButtonStyle();
        buttonStyleVideo.up = skin.getDrawable("buttonVideo10");
        buttonStyleVideo.font = microFont;

        final TextButton videoButton = new TextButton("", buttonStyleVideo);
        // The video button keeps a 200 by 103 shape at the same height, about 167 wide at a width
        // of 810.
        videoButton.setSize(200 * buttonSizeY / 103, buttonSizeY);
        videoButton.setPosition(screenWidth / 81, screenWidth / 81 * 2);
        videoButton.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        videoButton.setTransform(true);
        videoButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                videoButton.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    videoButton.addAction(Actions.scaleTo(1, 1, .1f));
                    new Dialog(new BuilderDialogNotMoney(game, GameStage.this, skin, false), backSkin, midFont, smallFont2, sound);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                videoButton.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        group.addActor(hintsButton);
        group.addActor(shareButton);
        group.addActor(videoButton);
    }

    /**
     * Compares each cell's text with the answer letter at the same index. Any mismatch shakes the
     * cells; a full match solves the level.
     */
    private void finalCheck() {
        Boolean error = false;
        String str1, str2;
        int errors[] = new int[charsSize];
        //Compare cells & buttons symbols
        for (int i = 0; i < charsSize; i++) {
            errors[i] = -1;
            str1 = charTrue.get(i).toString();
            str2 = buttonResult[i].getText().toString();
            if (!str1.equals(str2)) {
                error = true;
                errors[i] = i;
            }
        }

        if (error) {
            // Wrong answer: every cell shakes by width/16 left, then right, then back, 0.05 s per
            // step. A cell still shaking finishes its shake, so repeated checks do not stack shakes.
            for (int i = 0; i < charsSize; i++) {
                if (buttonResult[i].getActions().size == 0)
                    buttonResult[i].addAction(Actions.sequence(
                            Actions.moveTo(buttonResult[i].getX() - Gdx.graphics.getWidth() / 16, buttonResult[i].getY(), .05f),
                            Actions.moveTo(buttonResult[i].getX() + Gdx.graphics.getWidth() / 16, buttonResult[i].getY(), .05f),
                            Actions.moveTo(buttonResult[i].getX(), buttonResult[i].getY(), .05f)));
            }
        }

        if (!error)
            clearStage();

    }

    /**
     * Locks the finished level, pays for it, and slides in the reward label, the next button and,
     * if available, the bottom banner.
     */
    private void clearStage() {
        float buttonSizeY = Gdx.graphics.getWidth() / 8;
        // Disables touch on every letter and cell so the solved answer cannot be changed while the
        // result is shown.
        for (int i = 1; i < 17; i++) {
            try {
                if (buttonLetter[i] != null)
                    buttonLetter[i].setTouchable(Touchable.disabled);
            } catch (NullPointerException e) {
            }
        }
        for (int i = 0; i < charTrue.size(); i++) {
            try {
                if (buttonResult[i] != null)
                    buttonResult[i].setTouchable(Touchable.disabled);
            } catch (NullPointerException e) {
            }
        }

        // Coins and the unlocked level only grow when the level just solved is the furthest one
        // unlocked; replaying an earlier level gives nothing.
        if (level == Parameters.level) {
            money += 10;
            Parameters.level++;
            prefs.putInteger("money", money);
            prefs.putInteger("level", Parameters.level);
            prefs.flush();
        }
        // From here on level is the next level; the next button's rebuild and the check for 47
        // both use this value.
        level++;
        moneyLabel.setText(Integer.toString(money));

        finalChecking = true;

        final Group bottomBanner = showBottomBanner();

        TextButton.TextButtonStyle rewardForLevelStyle = new TextButton.TextButtonStyle();
        rewardForLevelStyle.up = skin.getDrawable("rewardForLevel10");
        rewardForLevelStyle.font = smallFont2;

        final TextButton rewardForLevel = new TextButton(game.langStr.get("Reward"), rewardForLevelStyle);
        // At a width of 810: 90 * 5/2 = 225, times 64/200 gives a height of 72, and times 400/68 a
        // width of about 423.5. It starts fully off the left edge.
        rewardForLevel.setSize(((screenWidth / 9) * 5 / 2) * 64 / 200 * 400 / 68,
                ((screenWidth / 9) * 5 / 2) * 64 / 200);
        rewardForLevel.setPosition(-((screenWidth / 9) * 5 / 2) * 64 / 200 * 400 / 68,
                (screenWidth / 9) * 3 * 100 / 314 + ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12 - screenWidth / 81 * 3 - buttonSizeY);
        rewardForLevel.padRight((((screenWidth / 9) * 5 / 2) * 64 / 200 * 400 / 68) / 3);

        TextButton.TextButtonStyle nextBtnStyle = new TextButton.TextButtonStyle();
        nextBtnStyle.up = skin.getDrawable("item10");
        // When the new level is 47, the button offers more games with the smaller font instead of
        // leading to a level.
        nextBtnStyle.font = level == 47 ? smallFont : midFont;

        final TextButton nextButton = new TextButton(level == 47 ? game.langStr.get("MoreGames") : game.langStr.get("Next"), nextBtnStyle);
        // Twice the screen width, starting at x = −2W. Its move to −W/2 leaves it spanning −W/2 to
        // 1.5W, so its centre lands at W/2.
        nextButton.setSize(screenWidth * 2, buttonSizeY);
        nextButton.setPosition(-screenWidth * 2,
                (screenWidth / 9) * 3 * 100 / 314 + ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12 - screenWidth / 81 * 8 - 2 * buttonSizeY);
        nextButton.setOrigin(Align.center);
        nextButton.setTransform(true);

        nextButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                nextButton.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1);
                    nextButton.addAction(Actions.scaleTo(1, 1, .1f));

                    // Counts levels passed for showAds, then removes this level's letters, flag,
                    // reward, button, banner and cells before rebuilding.
                    if (level != 47) {
                        Parameters.counterLvlForAds++;

                        group.clear();
                        flagImage.remove();
                        rewardForLevel.remove();
                        nextButton.remove();
                        bottomBanner.remove();

                        for (int i = 0; i < buttonResult.length; i++)
                            buttonResult[i].remove();
                        // The rebuild runs from a libGDX Timer task with zero delay, so it happens
                        // on a later frame rather than inside this touch handler.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                createNewGame();
                                // After the new level, so the ad covers it.
                                showAds();
                            }
                        }, 0);
                    } else {
                        // Opens the store page for this app's package name.
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id="
                                + game.gameInterface.getPackageNameLibgdx());
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                nextButton.addAction(Actions.scaleTo(1, 1, .1f));
                exitButton = true;
            }
        });

        // The reward label waits 0.2 s and the next button 0.5 s, each then sliding into place
        // over 0.3 s with a swing curve.
        rewardForLevel.addAction(Actions.sequence(Actions.delay(.2f),
                Actions.moveTo((screenWidth - (((screenWidth / 9) * 5 / 2) * 64 / 200 * 400 / 68)) / 2,
                        (screenWidth / 9) * 3 * 100 / 314 + ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12
                                - screenWidth / 81 * 3 - buttonSizeY, .3f, Interpolation.swing)));

        nextButton.addAction(Actions.sequence(Actions.delay(.5f),
                Actions.moveTo(-screenWidth / 2, (screenWidth / 9) * 3 * 100 / 314 + ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12
                        - screenWidth / 81 * 8 - 2 * buttonSizeY, .3f, Interpolation.swing)));

        // On 47 the finish text is added after 0.7 s, once both slides have started.
        if (level == 47) addAction(Actions.sequence(Actions.delay(.7f), Actions.run(new Runnable() {
            @Override
            public void run() {
                finishMessages();
            }
        })));

        if (level != 47)
            addActor(rewardForLevel);

        addActor(nextButton);
        addActor(bottomBanner);
        // Removes the letter and extra buttons from the stage; createNewGame builds a new group
        // for the next level.
        group.remove();
    }

    /**
     * A label 70% of the width, centred, placed from the same bottom-stack height used for the
     * next button.
     */
    private void finishMessages() {
        float buttonSize = Gdx.graphics.getWidth() * 7 / 10;
        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = smallFont;
        Label text = new Label(game.langStr.get("FinishText"), textStyle);
        text.setAlignment(Align.center);
        text.setWrap(true);
        text.setSize(buttonSize, Gdx.graphics.getWidth() / 8);
        text.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize / 2,
                (screenWidth / 9) * 3 * 100 / 314 + ((screenWidth / 9) * 200 / 136) * 2 + (screenWidth / 81) * 12
                        - screenWidth / 81 * 8 - Gdx.graphics.getWidth() / 8 + screenWidth / 81 * 3);
        addActor(text);
    }

    /**
     * Updates the shown balance and saves it at once, so a crash cannot lose the change.
     */
    public void plusMoney(int plusCount) {
        money += plusCount;
        moneyLabel.setText(Integer.toString(money));
        prefs.putInteger("money", money);
        prefs.flush();
    }

    /**
     * No lower bound here; callers such as help1 check the balance first.
     */
    private void minusMoney(int minusCount) {
        money -= minusCount;
        moneyLabel.setText(Integer.toString(money));
        prefs.putInteger("money", money);
        prefs.flush();
    }

    /**
     * Spends 30 coins to place one correct letter: the first empty cell if there is one, otherwise
     * the first wrong cell. If all cells are then full, the answer is checked.
     */
    public void help1() {
        if (money >= 30) {
            String str1, str2;
            minusMoney(30);

            TextButton.TextButtonStyle helpStyle1 = new TextButton.TextButtonStyle();
            helpStyle1.up = skin.getDrawable("buttonLetter1");
            helpStyle1.font = bigFont;
            helpStyle1.fontColor = new Color(0, 0, 0, 1);

            Boolean newFinal = true;

            for (int j = 0; j < charsSize; j++) {
                if (String.valueOf(buttonResult[j].getText()).equals("")) {
                    buttonResult[j].setTransform(true);
                    // A hint cell pops: it scales to 0.3 over 0.1 s, then after a 0.1 s delay back
                    // to 1 over 0.1 s.
                    buttonResult[j].setOrigin(Gdx.graphics.getWidth() / 18, Gdx.graphics.getWidth() / 16);
                    buttonResult[j].addAction(Actions.sequence(Actions.scaleTo(.3f, .3f, .1f)));
                    buttonResult[j].setText(String.valueOf(charTrue.get(j)));
                    // Disabling the cell stops its ChangeListener from clearing the hint letter.
                    buttonResult[j].setDisabled(true);
                    buttonResult[j].setStyle(helpStyle1);
                    buttonResult[j].addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(1, 1, .1f)));

                    // -1 marks a hint cell, so no letter button is linked to it.
                    numCheck[j] = -1;

                    // Hides the first letter button whose text equals the hinted letter, so the
                    // pool keeps the right count of that letter.
                    for (int i = 1; i < 17; i++) {
                        str1 = charTrue.get(j).toString();
                        str2 = buttonLetter[i].getText().toString();
                        if (str1.equals(str2)) {
                            buttonLetter[i].setVisible(false);
                            break;
                        }
                    }

                    break;
                } else {
                    // Reached only when the loop has passed every cell without finding an empty
                    // one. For answer ROMA with cells R,O,A,M, index 2 becomes M.
                    if (j == charsSize - 1) {
                        for (int k = 0; k < charsSize; k++) {
                            str1 = charTrue.get(k).toString();
                            str2 = buttonResult[k].getText().toString();
                            if (!str1.equals(str2)) {
                                buttonResult[k].setTransform(true);
                                buttonResult[k].setOrigin(Align.center);
                                buttonResult[k].addAction(Actions.sequence(Actions.scaleTo(.3f, .3f, .1f)));
                                buttonResult[k].setText(str1);
                                buttonResult[k].setDisabled(true);
                                buttonResult[k].setStyle(helpStyle1);
                                buttonResult[k].addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(1, 1, .1f)));

                                for (int i = 1; i < 17; i++) {
                                    str2 = buttonLetter[i].getText().toString();
                                    if (str1.equals(str2)) {
                                        buttonLetter[i].setVisible(false);
                                        break;
                                    }
                                }
                                // The letter button that put the wrong letter there, recorded in
                                // numCheck, is shown again so it can still be used.
                                buttonLetter[numCheck[k]].setVisible(true);
                                numCheck[k] = -1;
                                break;
                            }
                        }
                    }
                }
            }

            // newFinal ends true only if no cell is empty.
            for (int i = 0; i < charsSize; i++) {
                if (String.valueOf(buttonResult[i].getText()) == "") {
                    newFinal = false;
                    break;
                } else {
                    newFinal = true;
                }
            }

            if (newFinal)
                finalCheck();
        }
    }

    /**
     * counterLvlForAds is raised once per next-level tap.
     */
    private void showAds() {
        // Multiples of 3 show an interstitial. Other counts divisible by CROSSPROMO_COUNT show the
        // cross-promotion overlay; a count divisible by both shows only the interstitial.
        if (Parameters.counterLvlForAds % 3 == 0) {
            Gdx.app.log("QUIZ LOG", "Show interstitial ads");
            // 1 = interstitial ad type
            GdxAppodeal.show(1);
        } else if (Parameters.counterLvlForAds % Parameters.CROSSPROMO_COUNT == 0 ) {
            Gdx.app.log("QUIZ LOG", "Show cross promo ads");
            showCrossPromo();
        }
    }

    private void showCrossPromo() {
        // Random index in 0 to size-1 of linksList. The promo images follow the banner icon in
        // spriteList in the same order, so the image of link rnd sits as many places further as
        // that list is longer.
        final int rnd = (int) (Math.random() * (game.loadScreen.crossPromo.linksList.size() - 1 + 1));
        final int image = game.loadScreen.crossPromo.spriteList.size() - game.loadScreen.crossPromo.linksList.size() + rnd;

        // No place for the image means no promo is shown. A null sprite there, not loaded yet, is
        // also skipped.
        if (image < game.loadScreen.crossPromo.spriteList.size()) {
            if (game.loadScreen.crossPromo.spriteList.get(image) != null) {
                // This local group shadows the field group and becomes its own overlay actor on
                // the stage.
                final Group group = new Group();
                Image background = new Image(backSkin.getDrawable("darkFon"));
                // Twice the screen size and centred, so it covers the whole screen.
                background.setSize(screenWidth * 2, screenHeight * 2);
                background.setPosition((screenWidth - (screenWidth * 2)) / 2, (screenHeight - (screenHeight * 2)) / 2);
                // Touchable, so touches on the dark area stop here and do not reach the level
                // below.
                background.setTouchable(Touchable.enabled);

                ImageButton promoImage = new ImageButton(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(image)));
                // The promo image keeps its natural size and is centred on the screen.
                promoImage.setPosition((screenWidth - promoImage.getWidth()) / 2, (screenHeight - promoImage.getHeight()) / 2);
                promoImage.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        exitButton = false;
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (!exitButton) {
                            // Opens the link at the same index rnd that chose the image.
                            Gdx.net.openURI(game.loadScreen.crossPromo.linksList.get(rnd));
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        exitButton = true;
                    }
                });


                ImageButton closeButton = new ImageButton(skin.getDrawable("closeBanner"));
                closeButton.setSize(screenWidth / 10, screenWidth / 10);
                // Square of width/10 at the right edge, its top level with the top of the promo
                // image.
                closeButton.setPosition(screenWidth - screenWidth / 10, (screenHeight - promoImage.getHeight()) / 2 + promoImage.getHeight() - closeButton.getHeight());
                closeButton.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        exitButton = false;
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (!exitButton) {
                            // Removes all overlay children, the touch-blocking background
                            // included; the empty group stays on the stage.
                            group.clear();
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        exitButton = true;
                    }
                });

                group.addActor(background);
                group.addActor(promoImage);
                group.addActor(closeButton);

                addActor(group);
            }
        }
    }

    /**
     * Returns the promo banner group sliding up from below the screen, or an empty group when
     * offline or the icon is missing.
     */
    private Group showBottomBanner() {
        Group group = new Group();
        try {
            // The banner is built only when the device reports a network connection and its icon
            // has loaded. Otherwise the group stays empty.
            if (game.gameInterface.isNetworkOnline() && game.loadScreen.crossPromo.spriteList.get(0) != null) {
                Image bottomBanner = new Image(skin.getDrawable("bottomBanner"));
                // At a width of 810 the banner is 769.5 wide and about 197.5 high, with a quarter
                // of that height (about 49.4) below the bottom edge.
                bottomBanner.setSize(screenWidth * 95 / 100, (screenWidth * 95 / 100) * 154 / 600);
                bottomBanner.setPosition((screenWidth - screenWidth * 95 / 100) / 2, -(screenWidth * 95 / 100) * 154 / 600 * 1 / 4);

                float buttonSizeX = screenWidth / 9 * 5 / 2;
                float buttonSizeY = buttonSizeX * 64 / 200;

                TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
                buttonStyle.up = skin.getDrawable("buttonBanner");
                buttonStyle.font = smallFont2;

                TextButton buttonFree = new TextButton(game.langStr.get("Free"), buttonStyle);
                buttonFree.setSize(buttonSizeX, buttonSizeY);
                // At a width of 810 the button is 225 by 72, at x = 535. The icon is 5/3 of the
                // button height (120), and y = (120 − 72)/2 = 24 centres the button on the icon.
                buttonFree.setPosition((screenWidth - buttonSizeX - (screenWidth / 81 * 5)), (((5 * buttonSizeY) / 3) - buttonSizeY) / 2);
                buttonFree.setOrigin(Align.center);
                buttonFree.setTransform(true);
                buttonFree.addListener(new InputListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        exitButton = false;
                        buttonFree.addAction(Actions.scaleTo(1.1f, 1.1f, .1f));
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (!exitButton) {
                            if (Parameters.soundPlay) sound.play(1);
                            buttonFree.addAction(Actions.scaleTo(1, 1, .1f));
                            // Link and text come from the bannerAdsContent map under the keys
                            // "Link" and "Text".
                            Gdx.net.openURI(game.loadScreen.crossPromo.bannerAdsContent.get("Link"));
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        buttonFree.addAction(Actions.scaleTo(1, 1, .1f));
                        exitButton = true;
                    }
                });

                Label.LabelStyle titleStyle = new Label.LabelStyle();
                titleStyle.font = microFont2;
                titleStyle.fontColor = new Color(127f / 255f, 127f / 255f, 127f / 255f, 1);

                Label title = new Label(game.langStr.get("BannerLabel"), titleStyle);
                title.setAlignment(Align.center);
                // Centred, with its top at the top of the part of the banner that shows above the
                // screen edge.
                title.setPosition((screenWidth - title.getWidth()) / 2, (screenWidth * 95 / 100) * 154 / 600 - (screenWidth * 95 / 100) * 154 / 600 * 1 / 4 - title.getHeight());

                Image bannerIcon = new Image(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(0)));
                bannerIcon.setSize((5 * buttonSizeY) / 3, (5 * buttonSizeY) / 3);
                bannerIcon.setPosition(screenWidth / 81 * 5, 0);

                Label.LabelStyle textStyle = new Label.LabelStyle();
                textStyle.font = microFont;
                textStyle.fontColor = Color.BLACK;

                Label text = new Label(game.loadScreen.crossPromo.bannerAdsContent.get("Text"), textStyle);
                text.setAlignment(Align.left);
                // Fills the space between icon and button: at a width of 810, 810 − 120 − 120 −
                // 225 = 345 wide from x = 190, ending at 535 where the button starts.
                text.setSize(screenWidth - ((screenWidth / 81) * 12) - ((5 * buttonSizeY) / 3) - buttonSizeX, (5 * buttonSizeY) / 3);
                text.setPosition(screenWidth / 81 * 7 + (5 * buttonSizeY) / 3, 0);
                text.setWrap(true);

                group.addActor(bottomBanner);
                group.addActor(buttonFree);
                group.addActor(title);
                group.addActor(bannerIcon);
                group.addActor(text);

                // Starts a full banner height lower and moves to y = 0 over 0.3 s, so only the
                // part of the banner above the screen edge shows.
                group.setPosition(0, -(screenWidth * 95 / 100) * 154 / 600);
                group.addAction(Actions.sequence(Actions.moveTo(0, 0, .3f, Interpolation.swing)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return group;
    }

    /**
     * The flag is cleared before the dialog is built, so only one stage per session shows the
     * daily reward.
     */
    private void getDailyReward() {
        if (game.dailyReward) {
            game.dailyReward = false;
            new Dialog(new BuilderDialogDailyReward(game, this, skin, true), backSkin, midFont, smallFont2, sound);
        }
    }
}
