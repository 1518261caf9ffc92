/*
 * Assembles a modal dialog on the stage from a BuilderDialog: a full-screen backdrop that fades
 * in, a tinted centred panel, and the text and two button groups that the builder returns. The
 * builder receives this Dialog so its button handlers can call destroyDialog. The panel group pops
 * in from half size around the screen centre, and destroyDialog removes both the backdrop and the
 * group.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class Dialog {

    private GameStage stage;
    private Group group;
    private Skin skin;
    private Skin backSkin;
    private Image darkFon;

    public Dialog(BuilderDialog builderDialog, Skin backSkin, BitmapFont midFont, BitmapFont buttonFont, Sound sound) {
        // The panel skin comes from the builder; backSkin is used only for the backdrop.
        stage = builderDialog.stage;
        skin = builderDialog.skin;
        this.backSkin = backSkin;
        group = new Group();
        // The backdrop is added to the stage before the group, so it is drawn beneath the panel
        // and its contents.
        createDarkFon();
        createPanel();
        Group textGroup = builderDialog.createText(buttonFont);
        Group buttonLeft = builderDialog.createButtonLeft(this, buttonFont, sound);
        Group buttonRight = builderDialog.createButtonRight(this, buttonFont, sound);
        group.addActor(textGroup);
        group.addActor(buttonLeft);
        group.addActor(buttonRight);
        // Scale actions pivot on the group origin, and the children use absolute screen
        // coordinates, so an origin at the screen centre makes the pop-in grow from the middle.
        group.setOrigin(stage.screenWidth / 2, stage.screenHeight / 2);
        group.setVisible(false);
            // shown only after the instant shrink, so the pop-in starts from half size
            RunnableAction run = new RunnableAction();
            run.setRunnable(new Runnable() {
                @Override
                public void run() {
                    group.setVisible(true);
                }
            });
        group.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.001f), run, Actions.scaleTo(1f, 1f, 0.1f)));
        stage.addActor(group);
    }

    private void createDarkFon(){
        darkFon = new Image(backSkin.getDrawable("darkFon"));
        // Covers the whole screen and starts fully transparent, so fadeIn raises alpha to 1 over
        // half a second.
        darkFon.setSize(stage.screenWidth, stage.screenHeight);
        darkFon.setPosition(0, 0);
        darkFon.getColor().a = 0;
        darkFon.addAction(Actions.fadeIn(0.5f));
        stage.addActor(darkFon);
    }

    private void createPanel(){
        Image panel = new Image(skin.getDrawable("dialogPanel"));
        // Uses the same 73% width and 379:529 aspect that the builder's layout formulas assume, so
        // changing it here means changing those formulas too.
        panel.setSize(stage.screenWidth * 73 / 100, stage.screenWidth * 73 / 100 * 379 / 529);
        panel.setPosition((stage.screenWidth - stage.screenWidth * 73 / 100) / 2, (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2);
        panel.setOrigin(Align.center);
        panel.setColor(0.5372549f, 0.011764706f, 1f, 1);
        group.addActor(panel);
    }

    public void destroyDialog(){
        // The backdrop is a separate stage actor, not a child of group, so it needs its own remove
        // call.
        darkFon.remove();
        group.remove();
    }
}
