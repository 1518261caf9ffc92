/*
 * Runs one level of a letter-guessing quiz as a libGDX stage. It reads the level's question,
 * answer and letter pool from items/items.xml, lays out one cell per answer letter and sixteen
 * letter buttons, and checks the answer as soon as every cell holds a letter. The constructor
 * fixes the call order: assets are fetched, the header is built, the level is read and built, and
 * then a pending daily reward may open a dialog. The coin balance is shared with the dialogs
 * through plusMoney, help1 and the static fields, and its changes are saved to preferences. A
 * correct answer runs clearStage, which shows a Next button; Next rebuilds the widgets inside this
 * same stage for the following level and may then show an ad.
 */
package com.rensafen.quiz;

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
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Next rebuilds the level widgets inside this same stage. Because game, sound, level and money are
 * static, a newly built GameStage overwrites them for any code that reads them through the class.
 */
public class GameStage extends Stage {

    static QuizGame game;
    static Sound sound;
    public AdsPlatformResolver adsResolver;
    Sound buttonLetterSound, clearSound;
    /**
     * Level being played. readXML matches it to an ITEM's NUMBER attribute, and clearStage adds
     * one to it before Next rebuilds the level.
     */
    static int level = 0;
    /**
     * Coin balance. It changes in clearStage, plusMoney and minusMoney, and each of them writes
     * the new value to prefs under the key money.
     */
    static int money;
    private static final String TAG = "[GdxGame]";
    float screenWidth, screenHeight;
    Skin skin, backSkin, skinFlag;
    BitmapFont midFont, smallFont, smallFont2, microFont, microFont2, bigFont;
    /**
     * finalChecking turns true when clearStage runs on a correct answer; nextButtonCheck is reset
     * to false at the start of each level build.
     */
    boolean nextButtonCheck, finalChecking = false;
    private Label levelLabel, moneyLabel, questionLabel;
    /**
     * Per answer cell, the buttonLetter index of the letter button whose letter fills it, or -1
     * when help1 filled it; a tap on a filled cell uses it to show that button again.
     */
    int[] numCheck;
    /**
     * Letter buttons live at indices 1 to 16 and index 0 stays null, so every loop over them runs
     * from 1 to 16.
     */
    TextButton[] buttonLetter;
    /**
     * Answer cells, one per answer character once spaces are taken out; cell k is compared with
     * charTrue.get(k).
     */
    TextButton[] buttonResult;
    private Image flagImage;
    /**
     * Answer characters with the word spaces removed, in the same order as buttonResult.
     */
    ArrayList<Character> charTrue;
    char[] charTrueArray;
    /**
     * group holds the letter buttons and the three bottom buttons and is taken off the stage on a
     * correct answer; allGroup holds the level label, back button and question; cellsGroup holds
     * the answer cells and is added straight to the stage.
     */
    Group group , allGroup, cellsGroup;
    /**
     * Number of answer cells; equals buttonResult.length and bounds the loops over buttonResult
     * and numCheck.
     */
    int charsSize;
    /**
     * Shared by every button listener on this stage: touchDown clears it, exit sets it when the
     * pointer leaves a button, and touchUp acts only while it is still false, so dragging off a
     * button cancels its action. Letter buttons act on touchDown, so for them it only decides the
     * scale-back.
     */
    boolean exitButton = false;
    Preferences prefs;

    /**
     * Sets the static game and level first because loadSource and readXML read them. The four
     * build calls at the end must keep their order: the header needs the fonts and skins, the
     * level build needs levelLabel and allGroup from the header, and the daily reward dialog needs
     * the skins and fonts.
     */
    public GameStage(QuizGame game, int level) {
        GameStage.game = game;
        GameStage.level = level;

        adsResolver = game.adsResolver;

        // Starting balance for a fresh install; it is replaced by the saved balance once one has
        // been stored in preferences.
        money = 100;

        // The balance and the highest unlocked level are saved in this preferences file under the
        // keys money and level.
        prefs = Gdx.app.getPreferences("testPrefs");

        // Hints, videos and the daily reward save the balance before any level is completed.
        if (prefs.contains("money")) {
            money = prefs.getInteger("money");
        }

        // Layout below is computed from these pixel sizes, mostly in steps of one margin,
        // screenWidth / 81, which is about 13.3 pixels at width 1080.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        loadSource();
        createStaticInterface();
        createNewGame();
        getDailyReward();
    }

    /**
     * Takes assets that the game's AssetManager must already have finished loading;
     * AssetManager.get throws for an asset that is not loaded.
     */
    public void loadSource() {
        skin = new Skin(game.getManager().get("buttons.atlas", TextureAtlas.class));
        backSkin = new Skin(game.getManager().get("background.atlas", TextureAtlas.class));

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

    /**
     * Builds the parts that stay across level changes: the back button and level label go into
     * allGroup, while the coin icon, coin count and coin button are added straight to the stage,
     * so hiding allGroup leaves them on screen.
     */
    public void createStaticInterface() {

        // button back
        float buttonSizeX = screenWidth / 25;
        // Keeps the 122:200 width-to-height ratio of the back image; at width 1080 that is 43.2 by
        // about 70.8 pixels.
        float buttonSizeY = 200 * buttonSizeX / 122;
        final ImageButton buttonBack = new ImageButton(skin.getDrawable("buttonBack"));
        buttonBack.setSize(buttonSizeX, buttonSizeY);
        // Two margins from the left and top edges.
        buttonBack.setPosition((screenWidth / 81) * 2, screenHeight - buttonSizeY - ((screenWidth / 81) * 2));
        buttonBack.setOrigin(buttonSizeX/2, buttonSizeY/2);
        buttonBack.setTransform(true);
        buttonBack.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonBack.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only a release that did not leave the button first switches to the level list
                // screen for the current level.
                if (!exitButton){
                    if (Parameters.soundPlay) {
                        sound.play(1.0f);
                    }
                    buttonBack.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    game.setScreen(new LevelScreen(game, level));
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonBack.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // A square of the back button's height, placed two margins left of the coin button, which
        // sits two margins from the right edge; the coin count label uses the same square as the
        // coin button.
        Image moneyImg = new Image(skin.getDrawable("money"));
        moneyImg.setSize(buttonSizeY, buttonSizeY);
        moneyImg.setPosition(screenWidth - buttonSizeY*2 - ((screenWidth / 81) * 4), screenHeight - buttonSizeY - ((screenWidth / 81) * 2));

        Label.LabelStyle moneyLabelStyle = new Label.LabelStyle();
        moneyLabelStyle.font = smallFont;
        moneyLabel = new Label(Integer.toString(money), moneyLabelStyle);
        moneyLabel.setSize(buttonSizeY, buttonSizeY);
        moneyLabel.setAlignment(Align.center);
        moneyLabel.setPosition(screenWidth - buttonSizeY - ((screenWidth / 81) * 2), screenHeight - buttonSizeY - ((screenWidth / 81) * 2));

        Label.LabelStyle levelLabelStyle = new Label.LabelStyle();
        levelLabelStyle.font = smallFont;
        // A third of the width wide, centered horizontally, in a top strip one eighth of the width
        // tall.
        levelLabel = new Label(game.langStr.get("Level") + " " + level , levelLabelStyle);
        levelLabel.setSize(Gdx.graphics.getWidth()/3, Gdx.graphics.getWidth()/8);
        levelLabel.setAlignment(Align.center);
        levelLabel.setPosition(Gdx.graphics.getWidth()/2 - Gdx.graphics.getWidth()/6, Gdx.graphics.getHeight() - Gdx.graphics.getWidth()/8);

        final ImageButton moneyButton = new ImageButton(skin.getDrawable("buttonMoney"));
        moneyButton.setSize(buttonSizeY, buttonSizeY);
        moneyButton.setPosition(screenWidth - buttonSizeY - ((screenWidth / 81) * 2), screenHeight - buttonSizeY - ((screenWidth / 81) * 2));
        moneyButton.setOrigin(buttonSizeY/2, buttonSizeY/2);
        moneyButton.setTransform(true);
        moneyButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                moneyButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) {
                        sound.play(1.0f);
                    }
                    moneyButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // Hides the header group and the current level's letter buttons and answer
                    // cells; the coin widgets stay because they are in none of these groups.
                    allGroup.setVisible(false);
                    group.setVisible(false);
                    cellsGroup.setVisible(false);
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                moneyButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // Created here but added to the stage by createNewGame, after the cells and letter
        // buttons.
        allGroup = new Group();
        allGroup.addActor(levelLabel);
        allGroup.addActor(buttonBack);

        addActor(moneyImg);
        addActor(moneyLabel);
        addActor(moneyButton);
    }

    /**
     * Called by the constructor and, through the Next button, for each following level. A fresh
     * group receives the letter and bottom buttons built by readXML. Re-adding allGroup each time
     * moves it to the end of the stage's children, so the header and question are drawn above the
     * level's cells and buttons.
     */
    public void createNewGame() {
        group = new Group();
        levelLabel.setText(game.langStr.get("Level") + " " + level);
        readXML();
        addActor(group);
        addActor(allGroup);
    }

    /**
     * Sizes a square flag image, looked up in skinFlag by the level number, to fill the vertical
     * gap between the header strip and the answer cells.
     */
    private void createImage() {

        // Subtracts from the screen height the bottom button row, two rows of letter buttons,
        // twelve margins and one answer cell height, then the header strip of width / 8 and four
        // more margins.
        float buttonSize = screenHeight
                - (((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) + (((screenWidth / 10) - ((screenWidth / 81) * 2) / charTrue.size()) * 200 / 136))
                - screenWidth / 8 - (screenWidth / 81) * 4;

        float positionY = screenHeight - screenWidth / 8 - buttonSize - ((screenWidth / 81) * 2);

        // Tall screens, at least 1.6 widths high, shrink the box by four margins and raise it by
        // the same; squat screens, at most 1.34 widths high, grow it by four margins and lower it
        // by two.
        if (screenHeight / screenWidth >= 1.6f) {
            buttonSize -= screenWidth / 81 * 4;
            positionY += screenWidth / 81 * 4;
        } else if (screenHeight / screenWidth <= 1.34f) {
            buttonSize += screenWidth / 81 * 4;
            positionY -= screenWidth / 81 * 2;
        }

        flagImage = new Image(skinFlag.getDrawable(Integer.toString(level)));
        flagImage.setSize(buttonSize, buttonSize);
        flagImage.setPosition((screenWidth - buttonSize)/2, positionY);
        allGroup.addActor(flagImage);
    }

    /**
     * Finds the ITEM element whose NUMBER attribute equals level and passes its QUESTION text and
     * its ANSWERTRUE and ANSWERFALSE attributes to the widget builders.
     */
    private void readXML(){
        int num;
        String question = null;
        String ansTrue = null;
        String ansFalse = null;
        try {
            Iterator<XmlReader.Element> iterator_level;
            XmlReader.Element level_element = null;
            iterator_level = new XmlReader().parse(Gdx.files.internal("items/items.xml")).getChildrenByName("ITEM").iterator();
            // Walks the ITEM elements in file order and stops at the first whose NUMBER equals
            // level; with level 0 no element is read, and for a level that no ITEM has, next()
            // runs past the end and throws.
            for(num = 0; num != level; ) {
                iterator_level.hasNext();
                level_element = iterator_level.next();
                num = Integer.parseInt(level_element.getAttribute("NUMBER"));
            }
            // Element.get reads QUESTION as an attribute or as a child's text and throws
            // GdxRuntimeException when neither exists; that case is caught here and question stays
            // null.
            try{
                question = level_element.get("QUESTION");
            }catch(GdxRuntimeException e){
                e.printStackTrace();
            }
            // getAttribute throws GdxRuntimeException for a missing attribute, which the
            // SerializationException catch below does not cover, so both answer attributes are
            // required.
            ansTrue = level_element.getAttribute("ANSWERTRUE");
            ansFalse = level_element.getAttribute("ANSWERFALSE");
        } catch (SerializationException e) {
            e.printStackTrace();
        }
        // Runs even after a SerializationException; ansTrue and ansFalse are then null and createCells fails
        // on them.
        createCellsButtonsHelpers(question, ansTrue, ansFalse);
    }

    /**
     * Order matters: createCells sets charTrue, charsSize and buttonResult, which createButton
     * reads for the cell count and font and createQuestion reads for its height.
     */
    private void createCellsButtonsHelpers(String question, String ansTrue, String ansFalse) {
        nextButtonCheck = false;

        createCells(ansTrue, false);
        createButton(ansFalse);
        createExtraButtons();
        createQuestion(question);
    }

    /**
     * Fills the gap between the header strip and the answer cells with the wrapped question, 95%
     * of the width wide and centered.
     */
    private void createQuestion(String question){
        float buttonSizeX = screenWidth * 95 / 100;
        // Example at 1080 by 1920 with a five-character answer: the subtracted sum is about 114.7
        // + 352.9 + 160 + 151.0 = 778.6, leaving a height of about 953.1 after the header and
        // margins, at positionY about 805.2. The ratio of 1.78 then gives a height of about 899.8
        // at y about 858.6.
        float buttonSizeY = screenHeight
                - (((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) + (((screenWidth / 10) - ((screenWidth / 81) * 2) / charTrue.size()) * 200 / 136))
                - screenWidth / 8 - (screenWidth / 81) * 4;

        float positionY = screenHeight - screenWidth / 8 - buttonSizeY - ((screenWidth / 81) * 2);

        if (screenHeight / screenWidth >= 1.6f) {
            buttonSizeY -= screenWidth / 81 * 4;
            positionY += screenWidth / 81 * 4;
        } else if (screenHeight / screenWidth <= 1.34f) {
            buttonSizeY += screenWidth / 81 * 4;
            positionY -= screenWidth / 81 * 2;
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();

        labelStyle.font = midFont;
        labelStyle.fontColor = new Color(1f, 1f, 1f, 1f);
        questionLabel = new Label(question, labelStyle);
        questionLabel.setWrap(true);
        questionLabel.setAlignment(Align.center);
        questionLabel.setSize(buttonSizeX, buttonSizeY);
        questionLabel.setPosition((screenWidth - buttonSizeX) / 2, positionY);
        // Disabled so the label takes no touches where it overlaps other actors.
        questionLabel.setTouchable(Touchable.disabled);

        allGroup.addActor(questionLabel);
    }

    /**
     * Builds one empty cell per answer character, leaving an extra blank slot where the answer had
     * a space; levelCheck true would also fill every cell with its correct letter and block
     * touches, and the call here passes false.
     */
    private void createCells(String ansTrue, boolean levelCheck){

        charTrue = new ArrayList<Character>();
        // Runs of two or more whitespace characters become one space, so a gap between words takes
        // one blank slot: "NEW  YORK" becomes "NEW YORK".
        for (char s : ansTrue.replaceAll("[\\s]{2,}", " ").toCharArray()){
            charTrue.add(s);
        }

        // One style object shared by every empty cell; the cell listener applies it again when a
        // cell is cleared.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonResultDisable15");
        textButtonStyle.font = bigFont;
        textButtonStyle.fontColor = new Color(1f/255, 1f/255, 1f/255, 1f);

        // Width is computed before the spaces are removed, so spaces count in the length: a tenth
        // of the width less a share of two margins, narrowing to a twelfth above 9 characters and
        // to a fifteenth with a smaller font above 11. At width 1080 and length 5 the cell is
        // about 102.7 wide and 151.0 tall.
        float buttonSizeX = (screenWidth / 10) - ((screenWidth / 81) * 2) / charTrue.size();
        if (charTrue.size() > 9 && charTrue.size() <= 11){
            buttonSizeX = (screenWidth / 12) - ((screenWidth / 81) * 2) / charTrue.size();
        }else if (charTrue.size() > 11){
            buttonSizeX = (screenWidth / 15) - ((screenWidth / 81) * 2) / charTrue.size();
            textButtonStyle.font = midFont;
        }
        float buttonSizeY = 200 * buttonSizeX / 136;
        ArrayList<Integer> numberSymbolSpace = new ArrayList<Integer>();
        // Removes each space and records the index it had in the shortened list, which is the
        // index of the first letter after it: "AB CD" gives charTrue A, B, C, D and
        // numberSymbolSpace [2]. After a removal j moves past the shifted element, which is never
        // whitespace because the collapse above leaves no two whitespace characters adjacent.
        for(int j = 0; j < charTrue.size(); j++){
            if (String.valueOf(charTrue.get(j)).equals(" ")){
                charTrue.remove(j);
                numberSymbolSpace.add(j);
            }
        }
        // Counts letters plus spaces plus one as slots, centers that many cell widths, and steps
        // by a cell width plus a gap of one slot-share of it. For "AB CD" at width 1080: 6 slots,
        // a start of about 232 + 17.1 = 249.1 and a step of about 119.8.
        float positionX = ((screenWidth - (charTrue.size() + numberSymbolSpace.size() + 1) * buttonSizeX)/2) + (buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1));
        // Cells sit on top of the bottom button row, the two letter rows and twelve margins: about
        // 627.6 pixels up at width 1080.
        float positionY = ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12);
        int i;
        charsSize = charTrue.size();
        charTrueArray = new char[charsSize];

        int countSpace = 0;

        cellsGroup = new Group();

        buttonResult = new TextButton[charsSize];

        for(i = 0; i < charTrue.size(); i++){

            // At a recorded space index one extra step is skipped before placing the cell;
            // countSpace stops at the last recorded index, which i has already passed, so no later
            // cell matches again.
            if (numberSymbolSpace.size() > 0 && numberSymbolSpace.get(countSpace) == i) {
                positionX += buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1) + buttonSizeX;
                if (countSpace < numberSymbolSpace.size() - 1) {
                    countSpace++;
                }
            }

            charTrueArray[i] = charTrue.get(i);
            buttonResult[i] = new TextButton("", textButtonStyle);
            buttonResult[i].setSize(buttonSizeX, buttonSizeY);
            buttonResult[i].setPosition(positionX, positionY);

            // A tap on a filled cell empties it, restores the empty style and shows again the
            // letter button that numCheck records for it. Cells filled by help1 hold -1 there but
            // are disabled, and a disabled Button fires no ChangeEvent on a click.
            buttonResult[i].addListener(new ChangeListener() {
                public void changed(ChangeEvent event, Actor actor) {
                    for(int j = 0; j < charsSize; j++) {
                        if (event.getListenerActor() == buttonResult[j] && String.valueOf(buttonResult[j].getText()) != "") {
                            if (Parameters.soundPlay) {
                                clearSound.play(1.0f);
                            }
                            buttonResult[j].setText("");
                            buttonResult[j].setStyle(textButtonStyle);
                            for (int p = 0; p < charsSize; p++) {
                                if (buttonLetter[numCheck[j]].isVisible() == false) {
                                    buttonLetter[numCheck[j]].setVisible(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            cellsGroup.addActor(buttonResult[i]);
            positionX += buttonSizeX / (charTrue.size() + numberSymbolSpace.size() + 1) + buttonSizeX;
        }

        if (levelCheck == true) {
            for (i = 0; i < charsSize; i++) {
                buttonResult[i].setText(String.valueOf(charTrue.get(i)));
                buttonResult[i].setTouchable(Touchable.disabled);
            }
        }
        // cellsGroup goes straight onto the stage, so group.remove in clearStage leaves the cells
        // visible; Next removes them one by one.
        addActor(cellsGroup);
    }

    /**
     * Makes 16 letter buttons in two rows of eight, each showing one of the first 16 characters of
     * ansFalse in random order; ansFalse needs at least 16 characters, and any beyond the
     * sixteenth are never shown.
     */
    private void createButton(String ansFalse){
        Character letterNew;
        int i, count = 16, randomIndex;
        ArrayList<Character> chars = new ArrayList<Character>();
        for (char s : ansFalse.toCharArray()){
            chars.add(s);
        }
        // At width 1080 the buttons are 120 by about 176.5; starting one margin in and stepping a
        // margin plus a width, a row of eight ends one margin from the right edge.
        float buttonSizeX = screenWidth / 9;
        float buttonSizeY = 200 * buttonSizeX / 136;
        float positionX = screenWidth / 81;
        // The first row starts above the bottom button row and four margins.
        float positionY = ((screenWidth / 9) * 3 * 100 / 314) + (screenWidth / 81) * 4;


        TextButton.TextButtonStyle resultButtonStyleEnable = new TextButton.TextButtonStyle();
        resultButtonStyleEnable.up = skin.getDrawable("buttonResultEnable1");
        // Filled cells use the font the first cell chose from the answer length, so at least one
        // cell must exist.
        resultButtonStyleEnable.font = buttonResult[0].getStyle().font;
        resultButtonStyleEnable.fontColor = new Color(1f/255, 1f/255, 1f/255, 1f);

        numCheck = new int[charsSize];
        buttonLetter = new TextButton[17];
        for(i = 1; i < 17; i++) {
            // Button 9 starts the second row: x goes back to one margin and y rises by a button
            // height plus two margins.
            if(i == 9){
                positionX = screenWidth / 81;
                positionY += (screenWidth / 81) * 2 + buttonSizeY;
            }
            Random random = new Random();
            // count matches the unused part of the first 16 characters: after k picks they fill
            // indices 0 to 15 - k, because each pick is removed below, so each of them is drawn
            // exactly once.
            randomIndex = random.nextInt(count);
            letterNew = chars.get(randomIndex);
            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
            textButtonStyle.up = skin.getDrawable("buttonLetter1");
            textButtonStyle.font = bigFont;
            textButtonStyle.fontColor = Color.BLACK;
            buttonLetter[i] = new TextButton(String.valueOf(letterNew), textButtonStyle);
            buttonLetter[i].setSize(buttonSizeX, buttonSizeY);
            buttonLetter[i].setPosition(positionX, positionY);
            buttonLetter[i].setOrigin(buttonSizeX/2, buttonSizeY/2);
            buttonLetter[i].setTransform(true);

            final int finalI = i;
            // A letter acts on touchDown: it fills the first empty cell, records its own index in
            // numCheck and hides itself, then the answer is checked if no cell is left empty.
            buttonLetter[finalI].addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Boolean allFilled = false;
                    exitButton = false;
                    buttonLetter[finalI].addAction(Actions.scaleTo(1.1f, 1.1f, 0.05f));
                    if(Parameters.soundPlay){
                        buttonLetterSound.play(1.0f);
                    }
                    for(int j = 1; j < 17; j++) {
                        if (event.getListenerActor() == buttonLetter[j]) {
                            for (int k = 0; k < charsSize; k++) {
                                if (String.valueOf(buttonResult[k].getText()) != "") {
                                    continue;
                                }
                                buttonResult[k].setText(String.valueOf(buttonLetter[j].getText()));
                                buttonResult[k].setStyle(resultButtonStyleEnable);
                                numCheck[k] = j;
                                buttonLetter[j].setVisible(false);
                                break;
                            }
                            // allFilled ends true only when no cell is empty; with charsSize 0 it
                            // stays false and the answer is never checked.
                            for (int k = 0; k < charsSize; k++) {
                                if (String.valueOf(buttonResult[k].getText()) == "") {
                                    allFilled = false;
                                    break;
                                }
                                allFilled = true;
                            }
                            // With every cell already full the letter is not placed but the check
                            // still runs, so a further tap on a full wrong answer shakes the cells
                            // again.
                            if (allFilled == true) {
                                finalCheck();
                            }
                        }
                    }
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        buttonLetter[finalI].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    }
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    buttonLetter[finalI].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    exitButton = true;
                }
            });
            // Removing the drawn character and lowering count keep the pick range over the
            // characters not yet used.
            chars.remove(randomIndex);
            count--;
            positionX += (screenWidth / 81) + buttonSizeX;
            // In group, so clearStage removes all letter buttons with one group.remove.
            group.addActor(buttonLetter[i]);
        }
    }

    /**
     * Builds the bottom row: the video button at the left edge, the share button in the middle and
     * the hints button at the right edge, all in group so they leave with the letter buttons.
     */
    private void createExtraButtons(){

        float buttonSizeX = (screenWidth / 9) * 3;
        // The wide buttons keep the 314:100 ratio of their images: at width 1080 they are 360 by
        // about 114.7, with hints at x about 706.7 and share at about 293.3.
        float buttonSizeY = buttonSizeX * 100 / 314;

        TextButton.TextButtonStyle buttonStyleHint = new TextButton.TextButtonStyle();
        buttonStyleHint.up = skin.getDrawable("buttonHint15");
        buttonStyleHint.font = (("de") == ("ru") || ("de") == ("fr")) ? microFont : smallFont;
        final TextButton hintsButton = new TextButton(game.langStr.get("Hints"), buttonStyleHint);
        hintsButton.setSize(buttonSizeX, buttonSizeY);
        hintsButton.setPosition(screenWidth - buttonSizeX - screenWidth / 81, (screenWidth / 81) * 2);
        hintsButton.setOrigin(buttonSizeX/2, buttonSizeY/2);
        hintsButton.setTransform(true);
        hintsButton.getLabel().setAlignment(Align.center);
        // The padding pushes the label out of the left third of the button.
        hintsButton.padLeft(buttonSizeX / 3);
        hintsButton.padRight(buttonSizeX / 10);
        hintsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                hintsButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    if(Parameters.soundPlay){
                        sound.play(1.0f);
                    }
                    hintsButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // A hint costs 30 coins: with at least that many the dialog for using one
                    // opens, otherwise the BuilderDialogNotMoney dialog with true; help1 checks
                    // the balance again before charging.
                    if (money >= 30) {
                        new Dialog(
                                new BuilderDialogUseHint(game,  GameStage.this, skin, false),
                                backSkin,
                                midFont,
                                smallFont2,
                                sound);
                    }else{
                        new Dialog(
                                new BuilderDialogNotMoney(game,  GameStage.this, skin, true),
                                backSkin,
                                midFont,
                                smallFont2,
                                sound);
                    }
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                hintsButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        TextButton.TextButtonStyle buttonStyleShare = new TextButton.TextButtonStyle();
        buttonStyleShare.up = skin.getDrawable("buttonShare15");
        buttonStyleShare.font = (("de") == ("ru") || ("de") == ("fr")) ? microFont : smallFont;
        final TextButton shareButton = new TextButton(game.langStr.get("HelpFriend"), buttonStyleShare);
        shareButton.setSize(buttonSizeX, buttonSizeY);
        shareButton.setPosition(screenWidth - buttonSizeX * 2 - ((screenWidth / 81) * 5), (screenWidth / 81) * 2);
        shareButton.setOrigin(buttonSizeX/2, buttonSizeY/2);
        shareButton.setTransform(true);
        shareButton.getLabel().setAlignment(Align.center);
        shareButton.padLeft(buttonSizeX / 3);
        shareButton.padRight(buttonSizeX / 10);
        shareButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                shareButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    if(Parameters.soundPlay){
                        sound.play(1.0f);
                    }
                    shareButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // The screenshot is saved only when storage permission is held, but repost(0)
                    // runs either way.
                    game.gameInterface.verifyStoragePermissions();
                    if (game.gameInterface.checkPermission()){
                        ScreenshotFactory.saveScreenshot();
                    }
                    game.gameInterface.repost(0);
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                shareButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        TextButton.TextButtonStyle buttonStyleVideo = new TextButton.TextButtonStyle();
        buttonStyleVideo.up = skin.getDrawable("buttonVideo15");
        buttonStyleVideo.font = microFont;
        final TextButton videoButton = new TextButton("", buttonStyleVideo);
        // The width keeps a 200:103 ratio to the height: about 222.6 by 114.7 at width 1080.
        videoButton.setSize(200 * buttonSizeY / 103, buttonSizeY);
        videoButton.setPosition(screenWidth / 81, (screenWidth / 81) * 2);
        videoButton.setOrigin(buttonSizeX/2, buttonSizeY/2);
        videoButton.setTransform(true);
        videoButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                videoButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    if(Parameters.soundPlay){
                        sound.play(1.0f);
                    }
                    videoButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // Opens the BuilderDialogNotMoney dialog with false, where the hints button
                    // passes true.
                    new Dialog(
                            new BuilderDialogNotMoney(game,  GameStage.this, skin, false),
                            backSkin,
                            midFont,
                            smallFont2,
                            sound);
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                videoButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        group.addActor(hintsButton);
        group.addActor(shareButton);
        group.addActor(videoButton);
    }

    /**
     * Compares each cell's text with the answer letter at the same index; any mismatch shakes the
     * cells, and a full match clears the level.
     */
    private void finalCheck() {
        Boolean error = false;
        int i;
        int errorArray[] = new int[charsSize];
        for (i = 0; i < charsSize; i++) {
            errorArray[i] = -1;
            if (!charTrue.get(i).toString().equals(buttonResult[i].getText().toString())){
                error = true;
                errorArray[i] = i;
            }
        }
        if(error == true) {
            for (i = 0; i < charsSize; i++) {
                // A cell still shaking finishes its shake, so repeated wrong answers do not pile up
                // shakes that leave the cells in the wrong place.
                if(buttonResult[i].getActions().size == 0){
                    // Built from the cell's current position: one sixteenth of the width left, the
                    // same to the right, then back, 0.05 s each; at width 1080 that is 67.5
                    // pixels.
                    buttonResult[i].addAction(
                            Actions.sequence(
                                    Actions.moveTo(buttonResult[i].getX() - Gdx.graphics.getWidth()/16, buttonResult[i].getY(), 0.05f),
                                    Actions.moveTo(buttonResult[i].getX() + Gdx.graphics.getWidth()/16, buttonResult[i].getY(), 0.05f),
                                    Actions.moveTo(buttonResult[i].getX(), buttonResult[i].getY(), 0.05f)
                            )
                    );
                }
            }
        }
        if(error == false) clearStage();
    }

    /**
     * Locks the solved level: disables letters and cells, pays and saves progress, advances level,
     * and slides in the reward badge, the Next button and the bottom banner.
     */
    private void clearStage(){
        int i;
        float buttonSizeY = Gdx.graphics.getWidth()/8;
        for(i = 1; i < 17; i++){
            try{
                if(buttonLetter[i] != null) buttonLetter[i].setTouchable(Touchable.disabled);
            }catch(NullPointerException e){}
        }
        for(i = 0; i < charTrue.size(); i++){
            try{
                if(buttonResult[i] != null) buttonResult[i].setTouchable(Touchable.disabled);
            }catch(NullPointerException e){}
        }
        // Coins and unlocking happen only when the solved level is the highest unlocked one: with
        // Parameters.level 4, solving level 4 gives 10 coins and unlocks 5, while solving level 2
        // changes neither.
        if (level == Parameters.level) {
            money += 10;
            Parameters.level++;
            prefs.putInteger("money", money);
            prefs.putInteger("level", Parameters.level);
            prefs.flush();
        }
        // level now points to the next level; a next level of 10 below means the last level, 9,
        // was solved.
        level += 1;
        moneyLabel.setText(Integer.toString(money));
        finalChecking = true;

        // May be an empty group; it is still added and later removed like a full banner.
        final Group bottomBanner = showBottomBanner();

        TextButton.TextButtonStyle rewardForLevelStyle = new TextButton.TextButtonStyle();
        rewardForLevelStyle.up = skin.getDrawable("rewardForLevel15");
        rewardForLevelStyle.font = smallFont2;
        final TextButton rewardForLevel = new TextButton(game.langStr.get("Reward"), rewardForLevelStyle);
        // Badge height is (w/9)*5/2*64/200 and its width that times 400/68: about 96 by 564.7 at
        // width 1080. It starts its own width left of the screen and slides to the center.
        rewardForLevel.setSize((screenWidth / 9) * 5/2 * 64 / 200 * 400/68, (screenWidth / 9) * 5/2 * 64 / 200);
        rewardForLevel.setPosition(-(screenWidth / 9) * 5/2 * 64 / 200 * 400/68, ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) - ((screenWidth / 81) * 3) - buttonSizeY);
        rewardForLevel.padRight((screenWidth / 9) * 5/2 * 64 / 200 * 400/68 / 3);

        TextButton.TextButtonStyle nextBtnStyle = new TextButton.TextButtonStyle();
        nextBtnStyle.up = skin.getDrawable("item15");
        // level has already been advanced, so 10 here marks that the last level was solved.
        nextBtnStyle.font = (level == 10) ? smallFont : midFont;
        final TextButton nextButton = new TextButton((level == 10) ? game.langStr.get("MoreGames") : game.langStr.get("Next"), nextBtnStyle);
        // Twice the screen width, starting fully off the left edge and sliding to x = -w/2, so it
        // spans the whole width with its center on the screen's center.
        nextButton.setSize(screenWidth * 2, buttonSizeY);
        nextButton.setPosition(- screenWidth * 2, ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) - ((screenWidth / 81) * 8) - 2*buttonSizeY);
        nextButton.setOrigin(Align.center);
        nextButton.setTransform(true);
        nextButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                nextButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    if(Parameters.soundPlay){
                        sound.play(1.0f);
                    }
                    nextButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));

                    // Non-final levels count toward ads, drop the solved level's widgets and
                    // rebuild. group is already off the stage, and clearing it drops the old
                    // letter and bottom buttons; allGroup keeps its header but loses the old
                    // question label.
                    if (level != 10) {
                        Parameters.counterLvlForAds++;
                        group.clear();
                        questionLabel.remove();
                        rewardForLevel.remove();
                        nextButton.remove();
                        bottomBanner.remove();

                        for (int i = 0; i < buttonResult.length; i++){
                            buttonResult[i].remove();
                        }

                        // Delay 0 runs the rebuild and the ad on a later frame through libGDX's
                        // Timer, not inside this touch handler.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                createNewGame();
                                // After the new level, so the ad covers it.
                                showAds();
                            }
                        }, 0);

                    } else {
                        // After the last level, opens a store page built from the package name
                        // that gameInterface reports.
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + game.gameInterface.getPackageNameLibgdx());
                    }
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                nextButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // The reward badge slides in after 0.2 s and Next after 0.5 s, each over 0.3 s with a
        // swing easing.
        rewardForLevel.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveTo((screenWidth - (screenWidth / 9) * 5/2 * 64 / 200 * 400/68)/2, ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) - ((screenWidth / 81) * 3) - buttonSizeY, 0.3f, Interpolation.swing)));
        nextButton.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveTo(screenWidth/2 - screenWidth, ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) - ((screenWidth / 81) * 8) - 2*buttonSizeY, 0.3f, Interpolation.swing)));

        // On the last level an action on the stage itself adds the finish text after 0.7 s.
        if (level == 10){
            addAction(Actions.sequence(
                    Actions.delay(0.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            finishMessages();
                        }
                    })));
        }

        if (level != 10) addActor(rewardForLevel);
        addActor(nextButton);
        addActor(bottomBanner);
        // Letter and bottom buttons leave the stage; the disabled cells stay to show the solved
        // answer.
        group.remove();
    }

    /**
     * Adds the wrapped finish text, 70% of the width wide, with its bottom about three margins
     * above the top of the Next button.
     */
    private void finishMessages() {
        float buttonSize = Gdx.graphics.getWidth() * 7 / 10;
        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = smallFont;
        Label text = new Label(game.langStr.get("FinishText"), textStyle);
        text.setAlignment(Align.center);
        text.setWrap(true);
        text.setSize(buttonSize, Gdx.graphics.getWidth()/8);
        text.setPosition(Gdx.graphics.getWidth()/2 - buttonSize/2 , ((screenWidth / 9) * 3 * 100 / 314) + ((screenWidth / 9) * 200 / 136) * 2 + ((screenWidth / 81) * 12) - ((screenWidth / 81) * 8) - Gdx.graphics.getWidth()/8 + ((screenWidth / 81) * 3));
        addActor(text);
    }

    /**
     * Public for code that holds this stage, such as the dialog builders that receive it; flushes
     * prefs at once so the new balance is kept even if the app closes.
     */
    public void plusMoney(int plusCount) {
        money += plusCount;
        moneyLabel.setText(Integer.toString(money));
        prefs.putInteger("money", money);
        prefs.flush();
    }

    /**
     * Has no lower bound of its own; help1, its only caller here, charges only when the balance is
     * at least 30.
     */
    private void minusMoney(int minusCount) {
        money -= minusCount;
        moneyLabel.setText(Integer.toString(money));
        prefs.putInteger("money", money);
        prefs.flush();
    }

    /**
     * Charges 30 coins, reveals the correct letter in the first empty cell, disables that cell
     * with the letter-button style, and hides the first letter button in index order whose text
     * matches. Does nothing with fewer than 30 coins.
     */
    public void help1(){
        if (money >= 30) {
            minusMoney(30);
            TextButton.TextButtonStyle helpStyle1 = new TextButton.TextButtonStyle();
            helpStyle1.up = skin.getDrawable("buttonLetter1");
            helpStyle1.font = bigFont;
            helpStyle1.fontColor = new Color(1f / 255, 1f / 255, 1f / 255, 1f);

            Boolean allFilled = true;
            int i;

            for (int j = 0; j < charsSize; j++) {
                if (String.valueOf(buttonResult[j].getText()).equals("")) {
                    // Shrinks the cell to 0.3 over 0.1 s while a second action waits 0.1 s and
                    // scales it back to 1, so the letter pops in; the two actions run side by
                    // side.
                    buttonResult[j].setTransform(true);
                    buttonResult[j].setOrigin(Gdx.graphics.getWidth()/18, Gdx.graphics.getWidth()/16);
                    buttonResult[j].addAction(Actions.sequence(Actions.scaleTo(0.3f, 0.3f, 0.1f)));
                    buttonResult[j].setText(String.valueOf(charTrue.get(j)));
                    buttonResult[j].setDisabled(true);
                    buttonResult[j].setStyle(helpStyle1);
                    buttonResult[j].addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1.0f, 1.0f, 0.1f)));
                    // -1 marks that no letter button comes back for this cell; the cell is
                    // disabled, so its tap listener never reads it.
                    numCheck[j] = -1;
                    for(i = 1; i < 17; i++){
                        if (charTrue.get(j).toString().equals(buttonLetter[i].getText().toString())){
                            buttonLetter[i].setVisible(false);
                            break;
                        }
                    }
                    break;
                }
            }

            // If the hint filled the last cell, the answer is checked just as after a letter tap.
            for (i = 0; i < charsSize; i++) {
                if (String.valueOf(buttonResult[i].getText()) == "") {
                    allFilled = false;
                    break;
                }
            }
            if (allFilled == true) {
                finalCheck();
            }
        }
    }

    /**
     * counterLvlForAds grows on each Next before this runs. Counts divisible by 3 take the
     * interstitial branch, so cross promotion appears only on counts divisible by CROSSPROMO_COUNT
     * but not by 3.
     */
    private void showAds(){
        if(Parameters.counterLvlForAds % 3 == 0) {
            Gdx.app.log("QUIZ LOG", "Show interstitial ads");
            GdxAppodeal.show(1);
        } else if (Parameters.counterLvlForAds % Parameters.CROSSPROMO_COUNT == 0){
            Gdx.app.log("QUIZ LOG", "Show cross promo ads");
            showCrossPromo();
        }
    }

    private void showCrossPromo() {

        // Random index from 0 to linksList.size() - 1. The promo images follow the banner icon in
        // spriteList, so the image of link rnd sits as many places further as that list is longer.
        final int rnd = (int) (Math.random() * ((game.loadScreen.crossPromo.linksList.size() - 1) + 1));
        // With 4 sprites and 3 links, rnd 0 to 2 maps to sprites 1 to 3.
        final int image = game.loadScreen.crossPromo.spriteList.size() - game.loadScreen.crossPromo.linksList.size() + rnd;
        if(image < game.loadScreen.crossPromo.spriteList.size() && game.loadScreen.crossPromo.spriteList.get(image) != null) {
            final Group group = new Group();

            // A dark layer twice the screen size, centered and touchable, so taps behind the popup
            // are caught.
            Image background = new Image(backSkin.getDrawable("darkFon"));
            background.setSize(screenWidth * 2, screenHeight * 2);
            background.setPosition((screenWidth - screenWidth * 2) / 2, (screenHeight - screenHeight * 2) / 2);
            background.setTouchable(Touchable.enabled);

            final ImageButton button = new ImageButton(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(image)));
            // The promo image keeps its natural size and is centered.
            button.setPosition((screenWidth - button.getWidth()) / 2, (screenHeight - button.getHeight()) / 2);
            button.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    exitButton = false;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        // Opens the link whose index chose the image.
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
            // The close button is a square one tenth of the width, at the right edge, level with
            // the top of the promo image.
            closeButton.setPosition(screenWidth - screenWidth / 10, (screenHeight - button.getHeight()) / 2 + button.getHeight() - closeButton.getHeight());
            closeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    exitButton = false;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        // This group is the popup's local variable, which hides the level's group
                        // field; clearing it empties the popup, and the empty group stays on the
                        // stage.
                        group.clear();
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    exitButton = true;
                }
            });

            group.addActor(background);
            group.addActor(button);
            group.addActor(closeButton);
            addActor(group);
        }
    }

    private Group showBottomBanner() {

        final Group group = new Group();
        // Without a network connection, or if any banner data or its icon is missing, an empty
        // group is returned so the caller can add and remove it as normal.
        try{
            // Builds the banner only when the network is online and the first promo sprite exists;
            // ArrayList.get on an empty list throws, which the catch below takes.
            if (game.gameInterface.isNetworkOnline() && game.loadScreen.crossPromo.spriteList.get(0) != null) {
                Image bottomBanner = new Image(skin.getDrawable("bottomBanner"));
                // 95% of the width wide and 154/600 of that tall: about 1026 by 263.3 at width
                // 1080, with a quarter of it below the group's origin.
                bottomBanner.setSize(screenWidth * 95/100, screenWidth * 95/100 * 154/600);
                bottomBanner.setPosition((screenWidth - screenWidth * 95 / 100)/2, -screenWidth * 95/100 * 154/600 * 1/4);

                float buttonSizeX = (screenWidth / 9) * 5/2;
                // The Free button is about 300 by 96 at width 1080, keeping a 200:64 ratio.
                float buttonSizeY = 64 * buttonSizeX / 200;

                TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
                buttonStyle.up = skin.getDrawable("buttonBanner");
                buttonStyle.font = smallFont2;
                final TextButton buttonFree = new TextButton(game.langStr.get("Free"), buttonStyle);
                buttonFree.setSize(buttonSizeX, buttonSizeY);
                // Centered in the icon's height of 5/3 button heights: (160 - 96) / 2 = 32 at
                // width 1080.
                buttonFree.setPosition(screenWidth - buttonSizeX - ((screenWidth / 81) * 5), (5 * buttonSizeY / 3 - buttonSizeY)/2);
                buttonFree.setOrigin(Align.center);
                buttonFree.setTransform(true);
                buttonFree.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        exitButton = false;
                        buttonFree.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                        return true;
                    }
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (!exitButton){
                            if(Parameters.soundPlay){
                                sound.play(1.0f);
                            }
                            buttonFree.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                            Gdx.net.openURI(game.loadScreen.crossPromo.bannerAdsContent.get("Link"));
                        }
                    }
                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        buttonFree.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                        exitButton = true;
                    }
                });

                Label.LabelStyle titleStyle = new Label.LabelStyle();
                titleStyle.font = microFont2;
                titleStyle.fontColor = new Color(127f/255, 127f/255, 127f/255, 1f);
                Label title = new Label(game.langStr.get("BannerLabel"), titleStyle);
                title.setAlignment(Align.center);
                // Just under the top of the visible part of the banner: about 197.5 pixels up at
                // width 1080, minus the title's height.
                title.setPosition((screenWidth - title.getWidth())/2, screenWidth * 95/100 * 154/600 - screenWidth * 95/100 * 154/600 * 1/4 - title.getHeight());

                Image bannerIcon = new Image(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(0)));
                bannerIcon.setSize(5 * buttonSizeY / 3, 5 * buttonSizeY / 3);
                bannerIcon.setPosition((screenWidth / 81) * 5, 0);

                Label.LabelStyle textStyle = new Label.LabelStyle();
                textStyle.font = microFont;
                textStyle.fontColor = Color.BLACK;
                Label text = new Label(game.loadScreen.crossPromo.bannerAdsContent.get("Text"), textStyle);
                text.setAlignment(Align.left);
                // The text fills the width left between the icon and the Free button, after twelve
                // margins.
                text.setSize(screenWidth - ((screenWidth / 81) * 12) - 5 * buttonSizeY / 3 - buttonSizeX, 5 * buttonSizeY / 3);
                text.setPosition((screenWidth / 81) * 7 + 5 * buttonSizeY / 3, 0);
                text.setWrap(true);

                group.addActor(bottomBanner);
                group.addActor(buttonFree);
                group.addActor(title);
                group.addActor(bannerIcon);
                group.addActor(text);
                // Starts one banner height below the screen bottom and slides up to 0 over 0.3 s.
                group.setPosition(0, -screenWidth * 95/100 * 154/600);
                group.addAction(
                        Actions.sequence(
                                Actions.moveTo(0, 0, .3f,
                                        Interpolation.swing)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Clears the game's dailyReward flag before opening the dialog, so the first stage built while
     * the flag is set uses it up and later stages open nothing.
     */
    private void getDailyReward() {
        if (game.dailyReward) {
            game.dailyReward = false;
            new Dialog(
                    new BuilderDialogDailyReward(game, GameStage.this, skin, true),
                    backSkin,
                    midFont,
                    smallFont2,
                    sound);
        }
    }
}
