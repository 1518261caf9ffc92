/*
 * Shows a dialog made of two stage actors: a full-screen dark backdrop that fades in, and a group
 * holding a tinted panel plus the text and the two button groups that a BuilderDialog supplies.
 * The constructor does all the setup, adding the backdrop first so it draws beneath the group,
 * then pops the group in with a scale animation. Buttons close the dialog through destroyDialog,
 * which removes both actors.
 */
package com.Jalvodex.adivifruta_into;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class Dialog {
    private Skin backSkin;
    private Skin skin;
    private GameStage stage;
    private Group group;
    private Image darkFon;

    public Dialog(BuilderDialog builderDialog, Skin backSkin, BitmapFont midFont , BitmapFont buttonFont, final Sound sound) {
        stage = builderDialog.stage;
        skin = builderDialog.skin;
        this.backSkin = backSkin;
        group = new Group();
        createDarkFon();
        createPanel();
        // The builder's groups are added after the panel, so they draw on top of it.
        Group text = builderDialog.createText(buttonFont);
        Group buttonLeft = builderDialog.createButtonLeft(this, buttonFont, sound);
        Group buttonRight = builderDialog.createButtonRight(this, buttonFont, sound);
        group.addActor(text);
        group.addActor(buttonLeft);
        group.addActor(buttonRight);
        // Children use stage coordinates, so scaling around the screen centre keeps the dialog
        // centered as it grows.
        group.setOrigin(stage.screenWidth / 2 , stage.screenHeight / 2);
        // Hidden until the group has shrunk to half size, so no full-size frame appears before the
        // pop-in.
        group.setVisible(false);

        //Анимация
        RunnableAction changeVisible = new RunnableAction();

        changeVisible.setRunnable(new Runnable() {
            @Override
            public void run() {
                group.setVisible(true);
            }
        });

        // A near-instant shrink to 0.5, then the group is shown, then it grows to full size over
        // 0.1 seconds.
        group.addAction(Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.001F), changeVisible,Actions.scaleTo(1F, 1F, 0.1F)));
        stage.addActor(group);
    }

    private void createDarkFon(){
        darkFon = new Image(backSkin.getDrawable("darkFon"));
        darkFon.setSize(stage.screenWidth, stage.screenHeight);
        darkFon.setPosition(0, 0);
        // Starts transparent and fades to full opacity over half a second.
        darkFon.getColor().a = 0;
        darkFon.addAction(Actions.fadeIn(0.5F));
        stage.addActor(darkFon);
    }

    private void createPanel(){
        Image panel = new Image(skin.getDrawable("dialogPanel"));
        // 73% of the screen wide, with height that width times 379/529, centered on both axes; the
        // builders compute their layout from these same figures.
        panel.setSize(stage.screenWidth*73/100, stage.screenWidth*73/100 * 379/529);
        panel.setPosition((stage.screenWidth - stage.screenWidth*73/100)/2, (stage.screenHeight - stage.screenWidth*73/100 * 379/529)/2);
        panel.setOrigin(Align.center);
        panel.setColor(0.20392156862745098F, 0.2196078431372549F, 0.2196078431372549F, 1F);

        group.addActor(panel);
    }

    public void destroyDialog(){
        // The backdrop is a separate stage actor and not part of the group, so it has to be
        // removed on its own.
        darkFon.remove();
        group.remove();
    }
}
