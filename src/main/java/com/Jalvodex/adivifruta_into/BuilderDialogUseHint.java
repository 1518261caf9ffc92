/*
 * Builds the content of a hint dialog: a lamp icon over prompt text, a "No" button that closes the
 * dialog, and a button labelled "30" that closes the dialog and calls stage.help1(). Dialog calls
 * createText, then createButtonLeft and createButtonRight, handing itself to the button factories
 * so their listeners can call destroyDialog. Layout comes from the same panel figures and
 * screenWidth/81 spacing unit that Dialog uses. Press handling for both buttons relies on one
 * shared exitButton flag.
 */
package com.Jalvodex.adivifruta_into;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class BuilderDialogUseHint extends BuilderDialog {

    /**
     * Cleared when either button is pressed and set when the pointer leaves one; a release counts
     * only while it is false.
     */
    private boolean exitButton = false;
    private GameStage stage;
    private QuizGame game;
    private Skin skin;


    public BuilderDialogUseHint(QuizGame game, GameStage stage, Skin skin, boolean extraText) {
        super(game, stage, skin, extraText);
        this.game = game;
        this.stage = stage;
        this.skin = skin;
    }


    @Override
    public Group createText(BitmapFont labelFont) {
        Group group = new Group();
        // The height is a quarter of the panel height and the width is that times 128/179, so a
        // 1000-wide screen gives a lamp about 131 tall and 94 wide.
        float lampSizeX = (379*(stage.screenWidth*73/100)/529/4)*128/179;
        float lampSizeY = 379*(stage.screenWidth*73/100)/529/4;

        Image imageLamp = new Image(skin.getDrawable("lamp"));
        imageLamp.setSize(lampSizeX, lampSizeY);
        // The lamp's top sits four spacing units below the panel's top edge, centered
        // horizontally.
        imageLamp.setPosition((stage.screenWidth - lampSizeX)/2,  (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + 379*(stage.screenWidth*73/100)/529 -  (stage.screenWidth/81)*4 - lampSizeY);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;
        Label label = new Label(game.langStr.get("UseHint"), labelStyle);
        // The box is 4/5 of the panel width and half its height, centered on screen and lowered
        // two spacing units; centre alignment with wrapping keeps the text in the middle of that
        // box.
        label.setSize(stage.screenWidth*73/100 * 4 / 5, (stage.screenWidth*73/100) * 379/529/2);
        label.setPosition((stage.screenWidth - (stage.screenWidth*73/100) * 4/5)/2, (stage.screenHeight - (stage.screenWidth*73/100) * 379/529/2)/2
                - (stage.screenWidth/81)*2);
        label.setAlignment(Align.center);
        label.setWrap(true);

        group.addActor(imageLamp);
        group.addActor(label);
        return group;
    }

    @Override
    public Group createButtonLeft(final Dialog dialog,  BitmapFont font, final Sound sound) {
        Group group = new Group();
        float buttonSizeX = stage.screenWidth/9*5/2;
        float buttonSizeY = 64*buttonSizeX/200;
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonDialog10");
        textButtonStyle.font = font;

        final TextButton buttonNo = new TextButton(game.langStr.get("No"), textButtonStyle);

        buttonNo.setSize(buttonSizeX, buttonSizeY);
        buttonNo.setPosition(stage.screenWidth/9*3/2 + (stage.screenWidth/81)*2, (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + (stage.screenWidth/81)*4);

        buttonNo.setOrigin(Align.center);
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each press resets the shared flag; returning true keeps touchUp and exit coming
                // to this listener.
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) {
                        sound.play(1);
                    }
                    buttonNo.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                    dialog.destroyDialog();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Restores the scale and cancels the pending release.
                buttonNo.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                exitButton = true;
            }
        });

        group.addActor(buttonNo);
        return group;
    }

    @Override
    public Group createButtonRight(final Dialog dialog, BitmapFont font, final Sound sound) {
        Group group = new Group();
        float buttonSizeX = stage.screenWidth/9*5/2;
        float buttonSizeY = 64*buttonSizeX/200;
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonDialogMoney");
        textButtonStyle.font = font;

        final TextButton buttonHint = new TextButton("30", textButtonStyle);

        buttonHint.setSize(buttonSizeX, buttonSizeY);
        // The right edge sits two spacing units plus 3/18 of the screen width in from the screen's
        // right side, mirroring the "No" button.
        buttonHint.setPosition(stage.screenWidth - buttonSizeX -stage.screenWidth/9*3/2 - (stage.screenWidth/81)*2, (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + (stage.screenWidth/81)*4);

        buttonHint.setOrigin(Align.center);
        buttonHint.setTransform(true);
        buttonHint.padLeft(buttonSizeX/5);
        buttonHint.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonHint.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only a release that never left the button applies the hint.
                if (!exitButton) {
                    buttonHint.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                    if (Parameters.soundPlay) {
                        sound.play(1);
                    }
                    // The dialog is removed first, so it is already off the stage when help1 runs.
                    dialog.destroyDialog();
                    stage.help1();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonHint.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                exitButton = true;
            }
        });

        group.addActor(buttonHint);
        return group;
    }
}
