/*
 * Builds the content of a confirmation dialog whose prompt is the localized "UseHint" string. The
 * content is a lamp image, a wrapped prompt label, a left "No" button that only closes the dialog,
 * and a right button labelled "30" that closes the dialog and then calls stage.help1(). Dialog
 * calls createText, createButtonLeft and createButtonRight and adds the returned groups over its
 * panel. Every size and position is derived from the screen size so the pieces line up with that
 * panel. Both buttons share one exitButton flag, so a press counts only if it is released without
 * the pointer leaving the button.
 */
package com.rensafen.quiz;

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

    private GameStage stage;
    private QuizGame game;
    private Skin skin;
    /**
     * Shared by both buttons' listeners: cleared on each press and set when the pointer leaves a
     * button, so touchUp acts only for a press released on the button.
     */
    private boolean exitButton = false;

    /**
     * Keeps its own references to game, stage and skin in this class's private fields, which the
     * create methods read for sizes, localized strings and drawables.
     */
    public BuilderDialogUseHint(QuizGame game, GameStage stage, Skin skin, boolean extraText) {
        super(game, stage, skin, extraText);
        this.game = game;
        this.stage = stage;
        this.skin = skin;
    }

    /**
     * Returns a group holding the lamp image and the prompt label, placed in absolute stage
     * coordinates inside the panel that Dialog draws.
     */
    public Group createText (BitmapFont labelFont){
        Group group = new Group();

        // Panel height is screenWidth*73/100*379/529; the lamp is a quarter of that tall, with a
        // 128:179 width ratio. For screenWidth 1000 the panel is 730 by about 523, so the lamp is
        // about 130.8 tall and 93.5 wide.
        float imageWidth = stage.screenWidth * 73 / 100 * 379 / 529 / 4 * 128 / 179;
        float imageHeight = stage.screenWidth * 73 / 100 * 379 / 529 / 4;
        Image imageLight = new Image(skin.getDrawable("lamp"));
        imageLight.setSize(imageWidth, imageHeight);
        // The panel's bottom edge plus its height gives its top edge; subtracting a
        // screenWidth/81*4 inset and the lamp height puts the lamp's top that inset below the
        // panel top.
        imageLight.setPosition((stage.screenWidth - imageWidth) / 2, (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2 + stage.screenWidth * 73 / 100 * 379 / 529 - stage.screenWidth / 81 * 4 - imageHeight);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;
        Label hintLabel = new Label(game.langStr.get("UseHint"), labelStyle);
        // The label box is four fifths of the panel width and half its height; wrapping with
        // centred alignment keeps long translations inside it.
        hintLabel.setSize(stage.screenWidth * 73 / 100 * 4 / 5, stage.screenWidth * 73 / 100 * 379 / 529  / 2);
        // Centred horizontally and vertically on screen, then lowered by screenWidth/81*2.
        hintLabel.setPosition((stage.screenWidth - stage.screenWidth * 73 / 100 * 4 / 5) / 2, (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529 / 2) / 2 - stage.screenWidth / 81 * 2);
        hintLabel.setAlignment(Align.center);
        hintLabel.setWrap(true);

        group.addActor(imageLight);
        group.addActor(hintLabel);

        return group;
    }

    /**
     * Builds the "No" button; a completed tap plays the sound when Parameters.soundPlay is set and
     * removes the dialog, and does nothing else.
     */
    public Group createButtonLeft (final Dialog dialog, BitmapFont font, final Sound sound){
        Group group = new Group();

        // Width is five eighteenths of the screen and height keeps a 64:200 ratio; for screenWidth
        // 1000 that is about 277.8 by 88.9.
        float buttonWidth = stage.screenWidth / 9 * 5 / 2;
        float buttonHeight = 64 * buttonWidth / 200;
        TextButton.TextButtonStyle textButtonStyleNo = new TextButton.TextButtonStyle();
        textButtonStyleNo.up = skin.getDrawable("buttonDialog15");
        textButtonStyleNo.font = font;
        final TextButton buttonNo = new TextButton(game.langStr.get("No"), textButtonStyleNo);
        buttonNo.setSize(buttonWidth, buttonHeight);
        // x is a left margin of screenWidth/9*3/2 + screenWidth/81*2, about 191.4 at width 1000; y
        // sits screenWidth/81*4 above the panel's bottom edge.
        buttonNo.setPosition(stage.screenWidth / 9 * 3 / 2 + stage.screenWidth / 81 * 2, (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2 + stage.screenWidth / 81 * 4);
        buttonNo.setOrigin(Align.center);
        // Scale actions on a Group-based button render only with transform enabled, and the
        // centred origin makes the button grow around its middle.
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener(){
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // Clears any flag left by an earlier press that slid off a button.
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                // Returning true claims the touch, so this listener receives the matching touchUp.
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Skipped when exit fired during the press, so dragging off and then releasing
                // cancels the tap.
                if(exitButton == false){
                    if (Parameters.soundPlay) {
                        sound.play(1f);
                    }
                    buttonNo.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    dialog.destroyDialog();
                }
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor){
                // Called when the pointer leaves the button; it shrinks the button back and marks
                // the press as cancelled.
                buttonNo.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        group.addActor(buttonNo);

        return group;
    }

    /**
     * Builds the button labelled "30"; a completed tap removes the dialog first and then calls
     * stage.help1().
     */
    public Group createButtonRight (final Dialog dialog, BitmapFont font, final Sound sound){
        Group group = new Group();

        float buttonWidth = stage.screenWidth / 9 * 5 / 2;
        float buttonHeight = 64 * buttonWidth / 200;
        TextButton.TextButtonStyle textButtonStyleYes = new TextButton.TextButtonStyle();
        textButtonStyleYes.up = skin.getDrawable("buttonDialogMoney");
        textButtonStyleYes.font = font;
        final TextButton buttonHint = new TextButton("30", textButtonStyleYes);
        buttonHint.setSize(buttonWidth, buttonHeight);
        // Mirrors the left button's x, with the same margin measured from the right edge, so at
        // width 1000 the button starts near 530.8.
        buttonHint.setPosition(stage.screenWidth - buttonWidth - stage.screenWidth / 9 * 3 / 2 - stage.screenWidth / 81 * 2, (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2 + stage.screenWidth / 81 * 4);
        buttonHint.setOrigin(Align.center);
        buttonHint.setTransform(true);
        // Left padding of a fifth of the button width pushes the "30" text right of centre.
        buttonHint.padLeft(buttonWidth / 5);
        buttonHint.addListener(new InputListener(){
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                exitButton = false;
                buttonHint.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                if(exitButton == false) {
                    buttonHint.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    if (Parameters.soundPlay) {
                        sound.play(1f);
                    }
                    dialog.destroyDialog();
                    stage.help1();
                }
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor){
                buttonHint.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        group.addActor(buttonHint);

        return group;
    }
}
