/*
 * Builds the settings panel from the game's language strings and the given skin and fonts. Sizes
 * and positions are shares of the screen width and height. The sound switch writes
 * Parameters.soundPlay, which is the flag read before each click sound here. The back button
 * removes this group from its parent and makes the passed group visible in its place.
 */
package com.Jalvodex.adivifruta_into;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * The settings panel of the level list: a title, the sound switch and a back button that removes
 * the panel and shows the level list's group again.
 */
public class MenuGroup extends Group {

    /**
     * Set when the touch leaves the back button, so a release outside it does not count as a
     * press; it is reset on each touch down.
     */
    private boolean exitButton = false;

    public MenuGroup(final QuizGame game, Stage stage, Skin skin, final Sound sound, final Group group, BitmapFont midFont, BitmapFont smallFont) {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = midFont;
        Label title = new Label(game.langStr.get("Settings"), titleStyle);
        // The title is a third of the width, centred: on a 540-pixel screen it is 180 wide at x =
        // 270 - 90 = 180, in a top strip 67.5 high.
        title.setSize(screenWidth / 3, screenWidth / 8);
        title.setAlignment(Align.center);
        title.setPosition(screenWidth / 2 - screenWidth / 6, screenHeight - screenWidth / 8);

        // Checked means the sound is off.
        TextButton.TextButtonStyle soundStyle = new TextButton.TextButtonStyle();
        soundStyle.up = skin.getDrawable("buttonSoundOn");
        soundStyle.checked = skin.getDrawable("buttonSoundOff");
        soundStyle.font = smallFont;
        // The text and the checked state both start from the current setting, so the panel opens
        // matching it.
        final TextButton soundButton = new TextButton(game.langStr.get(Parameters.soundPlay ? "SoundOn" : "SoundOff"), soundStyle);
        soundButton.setChecked(!Parameters.soundPlay);
        soundButton.setSize(screenWidth / 2, screenWidth / 6);
        // The button is half the width, starting a quarter in, and centred vertically: y = (height
        // - width/6) / 2.
        soundButton.setPosition(screenWidth / 4, (screenHeight - screenWidth / 6) / 2);
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The button has already toggled when changed runs, so the new setting is read
                // from its checked state.
                Parameters.soundPlay = !soundButton.isChecked();
                soundButton.setText(game.langStr.get(Parameters.soundPlay ? "SoundOn" : "SoundOff"));
                // The click sound plays only when sound is being switched on, so switching it off
                // stays silent.
                if (Parameters.soundPlay) sound.play(1.0f);
            }
        });

        float buttonSizeX = screenWidth / 25;
        // Keeps the back image's 122:200 width-to-height ratio: on a 540-pixel screen, x = 21.6
        // and y = 200 × 21.6 / 122 ≈ 35.4.
        float buttonSizeY = 200 * buttonSizeX / 122;
        final ImageButton backButton = new ImageButton(skin.getDrawable("buttonBack"));
        backButton.setSize(buttonSizeX, buttonSizeY);
        // The margin is 2/81 of the width from the left and top edges, about 13.3 pixels on a
        // 540-pixel screen.
        backButton.setPosition(screenWidth / 81 * 2, screenHeight - buttonSizeY - screenWidth / 81 * 2);
        backButton.setOrigin(Align.center);
        // Transform must be on for the scale action to show, since the button otherwise draws
        // unscaled.
        backButton.setTransform(true);
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                // Press feedback: the button grows by 10% over 0.1 s around its centre origin.
                backButton.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) sound.play(1.0f);
                    // remove detaches this panel from its parent; the passed group becomes visible
                    // again in its place.
                    remove();
                    group.setVisible(true);
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // The button shrinks back, and the press is marked as cancelled so the following
                // touchUp does nothing.
                backButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        addActor(title);
        addActor(soundButton);
        addActor(backButton);
    }
}
