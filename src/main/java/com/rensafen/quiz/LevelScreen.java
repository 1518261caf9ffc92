/*
 * Builds and runs the level-select screen: a title, a back button, a settings button and a
 * scrolling grid of level buttons, all in one group on a stage. The constructor builds everything
 * once, using the screen size at that moment and the unlocked-level count from Parameters.level.
 * show() then hands input to the stage, and render() clears to a fixed colour before drawing.
 * Tapping an unlocked level fades the stage out and switches to a GameScreen for that level. The
 * back button switches straight to a GameScreen, and the settings button hides the group and lays
 * a MenuGroup over it.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class LevelScreen  implements Screen{
    private QuizGame game;
    private Stage levelStage;
    private float screenWidth;
    private float screenHeight;
    private int levelBack;
    /**
     * Number of unlocked levels, copied from Parameters.level when the screen is built; indices
     * below it are open, and later changes to Parameters.level do not reach this screen.
     */
    private int level;
    private int levelCount;
    private Skin skin, skinFlag;
    Sound sound;
    /**
     * Shared by every button listener here: touchDown clears it, exit sets it, and touchUp acts
     * only while it is still false, so dragging off a button before release cancels the tap.
     */
    boolean exitButton = false;
    /**
     * Background colour as 0–255 channels; render() divides each by 255f to get the GL clear
     * colour.
     */
    private int channelR, channelG, channelB;
    private BitmapFont midFont, smallFont;
    private Group group;

    public LevelScreen(QuizGame game, int levelBack){
        this.game = game;
        this.levelBack = levelBack;
        // Returning false from keyDown keeps key-down events from being dispatched to any actor on
        // this stage; key-up and typed events still go through the normal Stage handling.
        levelStage = new Stage() {
            @Override
            public boolean keyDown(int keyCode) {
                return false;
            }
        };

        // Size is read once here; the layout is built from it or from Gdx.graphics at build time,
        // and resize() is empty, so later size changes leave the layout as it is.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        createLevelMiniScreen();
    }

    private void createLevelMiniScreen() {
        // The skins take only the regions: the atlases stay the asset manager's, so dispose()
        // leaves them loaded for the other screens.
        skin = new Skin();
        skin.addRegions(game.getManager().get("buttons.atlas", TextureAtlas.class));
        sound = game.getManager().get("sound/tap4.wav", Sound.class);
        midFont = game.getManager().get("SemiBoldSize2White.ttf", BitmapFont.class);
        smallFont = game.getManager().get("SemiBoldSize3White.ttf", BitmapFont.class);
        level = Parameters.level;
        levelCount = 9;
        channelR = 137;
        channelG = 3;
        channelB = 255;


        group = new Group();

        final float buttonSizeX = screenWidth/25;
        // Keeps a 122:200 width-to-height proportion: on a 1080-pixel-wide screen the button is
        // 43.2 by about 70.8.
        final float buttonSizeY = 200*buttonSizeX/122;

        Label.LabelStyle barNameStyle = new Label.LabelStyle();
        barNameStyle.font = midFont;
        Label barName = new Label(game.langStr.get("Levels"), barNameStyle);
        barName.setSize(Gdx.graphics.getWidth()/3, Gdx.graphics.getWidth()/8);
        barName.setAlignment(Align.center);
        // x = width/2 - width/6 centres the width/3-wide label, and its top edge meets the top of
        // the screen; the divisions are integer, so sizes are truncated.
        barName.setPosition(Gdx.graphics.getWidth()/2 - Gdx.graphics.getWidth()/6, Gdx.graphics.getHeight() - Gdx.graphics.getWidth()/8);

        final ImageButton backButton = new ImageButton(skin.getDrawable("buttonBack"));
        backButton.setSize(buttonSizeX, buttonSizeY);
        // Inset by screenWidth/81*2 from both the left and the top edges.
        backButton.setPosition(screenWidth/81*2, screenHeight - buttonSizeY - screenWidth/81*2);

        backButton.setOrigin(Align.center);
        backButton.setTransform(true);
        backButton.addListener(new InputListener()
        {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                exitButton = false;
                backButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button){
                if(!exitButton) {
                    if(Parameters.soundPlay)sound.play();
                    backButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // Goes back to levelBack, except that 10 is mapped to 9: levelBack 10 opens
                    // level 9, while levelBack 5 opens level 5.
                    game.setScreen(new GameScreen(game,levelBack-1==9 ? levelBack-1 : levelBack));
                }
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
            {
                backButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                // Set after the scale reset so that the touchUp following this drag-off does
                // nothing.
                exitButton = true;
            }
        });

        // Order matters: actors added to the group later are drawn on top and hit first, so the
        // settings button and scroll pane lie beneath the title and back button.
        settingsCreate();
        scrollPaneCreate();

        group.addActor(barName);
        group.addActor(backButton);

        levelStage.addActor(group);
    }

    private void scrollPaneCreate() {
        final Image[] imageLevel = new Image[levelCount + 1];
        final Image[] imageLevelCheck = new Image[levelCount + 1];
        final ImageButton[] buttonLevel = new ImageButton[levelCount + 1];
        final Label[] labelLevel = new Label[levelCount + 1];
        Label.LabelStyle labelLevelStyle = new Label.LabelStyle();
        labelLevelStyle.font = midFont;
        // Buttons, number labels and check marks are laid out in three stacked tables
        Stack stack = new Stack();
        int k = 0;
        // table holds the buttons, table2 the number labels and table3 the check marks; all three
        // get the same size, cell sizes and row breaks, so the Stack lays each label and check
        // exactly over its button.
        Table table = new Table();
        table.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Table table2 = new Table();
        table2.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Table table3 = new Table();
        table3.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        ScrollPane scroll = new ScrollPane(stack) {
            @Override
            public void act (float delta) {
                super.act(delta);
            }
        };
        // The pane leaves a bottom strip of (width*5/42)/3 and a larger one at the top for the
        // title bar: on a 1080-wide screen, 42 pixels below and 197 above (85 + 154 - 42).
        scroll.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - (Gdx.graphics.getWidth()*5*2/42)/3 - Gdx.graphics.getWidth()/7);
        scroll.setPosition(0,(Gdx.graphics.getWidth()*5/42)/3);

        // Ceiling of levelCount/4: nine levels give 9/4 = 2 plus 1 = 3 rows.
        int countRow;
        if(levelCount%4==0){
            countRow = levelCount/4;
        }else{
            countRow = levelCount/4 +1;
        }
        for(int i = countRow; i > 0; i--){
            for(int j = 0; j < 4; j++){
                // Cells past the last level are not added, so nine levels fill rows of 4, 4 and 1.
                if(k<levelCount){
                    // With level 3, indices 0–2 (levels 1–3) get the open drawable and the rest
                    // get the closed one.
                    if(k < level){
                        buttonLevel[k] = new ImageButton(skin.getDrawable("buttonLevel"));
                    }else{
                        buttonLevel[k] = new ImageButton(skin.getDrawable("buttonLevelClose"));
                    }
                    // Origin width/8 is the centre of the width/4 cell, so the press scaling grows
                    // about the middle.
                    buttonLevel[k].setOrigin(Gdx.graphics.getWidth()/8, Gdx.graphics.getWidth()/8);
                    buttonLevel[k].setTransform(true);
                    final int levelIndex = k;
                    buttonLevel[k].addListener(new InputListener()
                    {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                        {
                            exitButton = false;
                            SequenceAction sequenceAction = new SequenceAction();
                            sequenceAction.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                            buttonLevel[levelIndex].addAction(sequenceAction);
                            // Labels exist only for unlocked indices, so this guard keeps the
                            // action off a null entry.
                            if(levelIndex < level){
                                labelLevel[levelIndex].addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                            }
                            if(levelIndex < level){
                                imageLevelCheck[levelIndex].addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                            }

                            // The touch is claimed only if the pointer shows no vertical movement;
                            // a refused touchDown gets no touchUp from this listener, so starting
                            // a scroll does not open a level.
                            return Gdx.input.getDeltaY() == 0;
                        }
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                        {
                            if(!exitButton) {
                                // The sound plays before the check below; the level itself opens
                                // only if the pointer had no vertical movement at release.
                                if(Parameters.soundPlay)sound.play();
                                if(Gdx.input.getDeltaY() == 0){
                                    SequenceAction sequenceAction = new SequenceAction();
                                    sequenceAction.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                                    buttonLevel[levelIndex].addAction(sequenceAction);
                                    if(levelIndex < level){
                                        labelLevel[levelIndex].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                                    }
                                    if(levelIndex < level){
                                        imageLevelCheck[levelIndex].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                                    }

                                    if(levelIndex < level){
                                        // Alpha is reset to 1 so the 0.2-second fade starts from
                                        // fully opaque; the screen switch runs in the Runnable
                                        // after the fade, during a later act().
                                        levelStage.getRoot().getColor().a = 1f;
                                        SequenceAction sequenceAction1 = new SequenceAction();
                                        sequenceAction1.addAction(Actions.fadeOut(0.2f));
                                        sequenceAction1.addAction(Actions.run(new Runnable() {
                                            public void run() {
                                                // Level numbers are one-based: the third button,
                                                // index 2, opens level 3. Locked buttons only scale
                                                // back.
                                                game.setScreen(new GameScreen(game, levelIndex+1));
                                            }
                                        }));
                                        levelStage.getRoot().addAction(sequenceAction1);
                                    }
                                }
                            }
                        }
                        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                        {
                            SequenceAction sequenceAction = new SequenceAction();
                            sequenceAction.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                            buttonLevel[levelIndex].addAction(sequenceAction);
                            if(levelIndex < level){
                                labelLevel[levelIndex].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                            }
                            if(levelIndex < level){
                                imageLevelCheck[levelIndex].addAction(Actions.scaleTo(1f, 1f, 0.1f));
                            }
                            exitButton = true;
                        }
                    });

                    if(k < level) {
                        labelLevel[k] = new Label(String.valueOf(k + 1), labelLevelStyle);
                        // Labels and checks take no touches, so a tap on them falls through the
                        // stack to the button beneath.
                        labelLevel[k].setTouchable(Touchable.disabled);
                        labelLevel[k].setAlignment(Align.center);
                        // width/10 is the centre of the width/5 label cell.
                        labelLevel[k].setOrigin(Gdx.graphics.getWidth() / 10, Gdx.graphics.getWidth() / 10);
                    }
                    imageLevelCheck[k] = new Image(skin.getDrawable("buttonLevelCheck"));
                    imageLevelCheck[k].setOrigin(Gdx.graphics.getWidth()/8, Gdx.graphics.getWidth()/8);
                    imageLevelCheck[k].setTouchable(Touchable.disabled);

                    // With level 3, indices 0 and 1 show the check and hide the button's image,
                    // index 2 (the newest open level) shows its button without a check, and
                    // indices 3 and up show the closed button with no check.
                    if(k >= level - 1) {
                        imageLevelCheck[k].setVisible(false);
                    }else{
                        buttonLevel[k].getImage().setVisible(false);
                    }

                    Table tableImg = new Table();
                    // The label sits in its own width/5 cell centred in the width/4 grid cell; for
                    // locked levels labelLevel[k] is still null here.
                    tableImg.add(labelLevel[k]).width(Gdx.graphics.getWidth()/5).height(Gdx.graphics.getWidth()/5);

                    table.add(buttonLevel[k]).width(Gdx.graphics.getWidth()/4).height(Gdx.graphics.getWidth()/4);
                    table2.add(tableImg).width(Gdx.graphics.getWidth()/4).height(Gdx.graphics.getWidth()/4);
                    table3.add(imageLevelCheck[k]).width(Gdx.graphics.getWidth()/4).height(Gdx.graphics.getWidth()/4);

                    k++;
                }
            }
            // All three tables end the row together so their grids stay aligned.
            table.row();
            table2.row();
            table3.row();
        }
        stack.addActor(table);
        stack.addActor(table2);
        stack.addActor(table3);

        group.addActor(scroll);

    }

    private void settingsCreate() {
        final float buttonSize = Gdx.graphics.getWidth()/8;
        ImageButton settingsButton = new ImageButton(skin.getDrawable("buttonSettings"));
        settingsButton.setSize(buttonSize, buttonSize);
        // A width/8 square in the top-right corner, width/130 in from the right edge and touching
        // the top.
        settingsButton.setPosition(Gdx.graphics.getWidth() - buttonSize - Gdx.graphics.getWidth()/130,
                Gdx.graphics.getHeight() - buttonSize);

        settingsButton.setOrigin(buttonSize/2,buttonSize/2);
        settingsButton.setTransform(true);
        settingsButton.addListener(new InputListener()
        {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                exitButton = false;
                settingsButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button){
                if(!exitButton) {
                    if(Parameters.soundPlay)sound.play();
                    settingsButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // Hides the whole group, this button and the level grid included, then adds
                    // the MenuGroup straight to the stage and passes it the group as well.
                    group.setVisible(false);
                    MenuGroup menuGroup = new MenuGroup(game,levelStage,skin, sound, group, midFont, smallFont);
                    levelStage.addActor(menuGroup);

                }
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
            {
                settingsButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });
        group.addActor(settingsButton);
    }

    @Override
    public void show() {
        // The stage takes input only while this screen is shown; catching the back key keeps the
        // system from acting on it.
        Gdx.input.setInputProcessor(levelStage);
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(channelR/255f, channelG/255f, channelB/255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // draw() runs before act(), so actions queued by input show from the next frame, and the
        // fade's screen switch happens inside act().
        levelStage.draw();
        levelStage.act(delta);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // The stage frees its own batch; the sound and fonts came from the asset manager and are
        // left to it.
        levelStage.dispose();
        skin.dispose();
        if (skinFlag != null) skinFlag.dispose();
    }
}
