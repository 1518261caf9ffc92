/*
 * Builds the parts of a reward dialog as scene2d groups: a body with three overlapping coin
 * images, a prompt label and, when extraText is set, a heading label, plus a decline button and a
 * watch button. Every size and position is computed from stage.screenWidth and stage.screenHeight,
 * mostly relative to a centred box 73% of the screen wide with a 379:529 height-to-width ratio.
 * Both buttons share one exitButton flag that cancels a release after the pointer has left the
 * button. Releasing the watch button installs an ad listener and, when online, requests an ad; a
 * completed reward adds 100 through stage.plusMoney.
 */
package com.rensafen.quiz;

import com.welvito.adceldkdemo.AdsPlatformResolver;
import com.badlogic.gdx.Gdx;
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

public class BuilderDialogDailyReward extends BuilderDialog{
    private static final String TAG = "[DEBUG]";

    /**
     * Shared by the listeners of both buttons: touchDown clears it, exit sets it, and touchUp acts
     * only while it is still false, so dragging off a button and releasing there does nothing.
     * There is one flag per builder, so it holds the state of whichever button was touched last.
     */
    private boolean exitButton;

    /**
     * Set in the constructor to the same references passed to the base class; the methods below
     * read game, stage and skin through these private fields.
     */
    private QuizGame game;
    private GameStage stage;
    private Skin skin;

    public BuilderDialogDailyReward(QuizGame game, GameStage stage, Skin skin, boolean extraText){
         super(game, stage, skin, extraText);
         this.exitButton = false;
         this.game = game;
         this.stage = stage;
         this.skin = skin;
    }

    /**
     * Builds the body group, with actors placed in screen coordinates. The heading, when present,
     * is added first, then the three coins and the prompt, and later actors draw over earlier
     * ones.
     */
    @Override
    public Group createText(BitmapFont textFont){
        Group group = new Group();

        // Each coin image is a square a quarter of the box height, where the box height is 73% of
        // the screen width times 379/529; a box 529 wide is 379 high, so each side is about 95.
        float moneyWidth  = (stage.screenWidth * 73/100) * 379/529 / 4;
        float moneyHeight = (stage.screenWidth * 73/100) * 379/529 / 4;
        Image moneyTree = new Image(skin.getDrawable("money"));
        moneyTree.setSize(moneyWidth, moneyHeight);
        // The y puts the image's top 4 units (screenWidth/81 each) below the box top: the box
        // bottom is (screenHeight - boxHeight)/2, adding boxHeight gives the top, then 4 units and
        // the image height are subtracted.
        moneyTree.setPosition((stage.screenWidth - moneyWidth) / 2,
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 +
                        (stage.screenWidth * 73/100) * 379/529 - (stage.screenWidth/81) * 4 - moneyHeight);


        Image moneyTreeLeft = new Image(skin.getDrawable("money"));
        moneyTreeLeft.setSize(moneyWidth, moneyHeight);
        // Shifted left by half an image width so it covers the left half of the centre coin; the
        // right copy below is shifted the same amount the other way.
        moneyTreeLeft.setPosition((stage.screenWidth - moneyWidth) / 2 - moneyWidth/2,
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 +
                        (stage.screenWidth * 73/100) * 379/529 - (stage.screenWidth/81) * 4 - moneyHeight);

        Image moneyTreeRight = new Image(skin.getDrawable("money"));
        moneyTreeRight.setSize(moneyWidth, moneyHeight);
        moneyTreeRight.setPosition((stage.screenWidth - moneyWidth) / 2 + moneyWidth/2,
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 +
                        (stage.screenWidth * 73/100) * 379/529 - (stage.screenWidth/81) * 4 - moneyHeight);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = stage.microFont2;
        Label questionText = new Label(game.langStr.get("WatchVideoToGetCoins100"), labelStyle);
        // Width is 70% of the screen and the label is centred on it; the height is what the label
        // reported before wrapping was switched on.
        questionText.setSize((stage.screenWidth * 70)/100, questionText.getHeight());
        // Centred vertically, then lowered by 5 units of screenWidth/81.
        questionText.setPosition((stage.screenWidth - questionText.getWidth()) / 2,
                ((stage.screenHeight - questionText.getHeight()) / 2) - (stage.screenWidth/81) * 5);
        questionText.setAlignment(Align.center);
        questionText.setWrap(true);
        // The heading spans 80% of the box width and half the box height; its y is raised by the
        // prompt's height so it sits above the prompt.
        if (extraText){
            Label.LabelStyle labelStyleDaily = new Label.LabelStyle();
            labelStyleDaily.font = stage.microFont;
            Label questionTextM = new Label(game.langStr.get("DailyReward"), labelStyleDaily);
            questionTextM.setSize(((stage.screenWidth * 73)/100) * 4/5,
                    (stage.screenWidth * 73/100) * 379/529 / 2);
            questionTextM.setPosition(((stage.screenWidth - ((stage.screenWidth * 73)/100) * 4/5) / 2),
                    ((stage.screenHeight - (stage.screenWidth * 73/100) * 379/529 / 2) / 2) - (stage.screenWidth/81) * 2 +
                            questionText.getHeight());
            questionTextM.setAlignment(Align.center);
            group.addActor(questionTextM);
        }

        // Added left, centre, right, so the right coin draws over the centre one, which draws over
        // the left one; the prompt draws last.
        group.addActor(moneyTreeLeft);
        group.addActor(moneyTree);
        group.addActor(moneyTreeRight);
        group.addActor(questionText);
        return group;
    }

    /**
     * Builds the decline button on the left; a completed press plays the click sound when
     * Parameters.soundPlay is set and closes the dialog, with no other effect.
     */
    @Override
    public Group createButtonLeft(final Dialog dialog, BitmapFont font, final Sound sound){
        Group group = new Group();

        // Width is 5/18 of the screen and the height keeps a 64:200 ratio; with screenWidth 810
        // the button is 225 by 72.
        float buttonWidth = (stage.screenWidth / 9) * 5/2;
        float buttonHeight = (buttonWidth * 64) / 200;

        TextButton.TextButtonStyle noStyle = new TextButton.TextButtonStyle();
        noStyle.up = skin.getDrawable("buttonDialog15");
        noStyle.font = font;
        final TextButton buttonNo = new TextButton(game.langStr.get("No"), noStyle);
        buttonNo.setSize(buttonWidth, buttonHeight);
        // Left edge is 3/18 of the screen plus 2 units: with screenWidth 810 that is 135 + 20 =
        // 155. The y is 4 units above the bottom of the centred box.
        buttonNo.setPosition((stage.screenWidth / 9) * 3/2 + ((stage.screenWidth/81) * 2),
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 + (stage.screenWidth/81) * 4);
        // Scale is drawn only when the group is transformed, and the centre origin makes the press
        // animation grow around the middle.
        buttonNo.setOrigin(Align.center);
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener(){
            // Returning true claims the touch, so scene2d delivers the matching touchUp to this
            // listener; the press also resets the cancel flag and starts a 0.1 s grow to 110%.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1f,1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Skipped when the pointer left the button after touchDown, since exit has already
                // set the flag and restored the scale.
                if (!exitButton){
                    if (Parameters.soundPlay)
                        sound.play(1.0f);
                    buttonNo.addAction(Actions.scaleTo(1.0f,1.0f, .1f));
                    dialog.destroyDialog();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonNo.addAction(Actions.scaleTo(1.0f,1.0f, .1f));
                exitButton = true;
            }
        });

        group.addActor(buttonNo);
        return group;
    }

    /**
     * Builds the watch button on the right; a completed press hooks the ad callbacks, then either
     * requests an ad and closes the dialog or, when offline, reports the video as unavailable and
     * leaves the dialog open.
     */
    @Override
    public Group createButtonRight(final Dialog dialog, BitmapFont font, final Sound sound){
        Group group = new Group();

        float buttonWidth = (stage.screenWidth / 9) * 5/2;
        float buttonHeight = (buttonWidth * 64) / 200;

        TextButton.TextButtonStyle watchStyle = new TextButton.TextButtonStyle();
        watchStyle.up = skin.getDrawable("buttonDialogWatch");
        watchStyle.font = font;
        final TextButton buttonWatch= new TextButton(game.langStr.get("Watch"), watchStyle);
        buttonWatch.setSize(buttonWidth, buttonHeight);
        // Mirrors the left button: with screenWidth 810 the x is 810 - 225 - 135 - 20 = 430,
        // leaving 155 on the right, the same gap as on the left.
        buttonWatch.setPosition((stage.screenWidth - (buttonWidth)) - (stage.screenWidth / 9) * 3/2 - ((stage.screenWidth/81) * 2),
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 + (stage.screenWidth/81) * 4);
        buttonWatch.setOrigin(Align.center);
        buttonWatch.setTransform(true);
        // Moves the label right by a third of the button width, 75 when the width is 225, so the
        // left part of the drawable stays clear of text.
        buttonWatch.padLeft(buttonWidth/3);
        buttonWatch.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonWatch.addAction(Actions.scaleTo(1.1f,1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    buttonWatch.addAction(Actions.scaleTo(1.0f,1.0f, .1f));
                    if (Parameters.soundPlay)
                        sound.play(1.0f);

                    // Registered on every completed press, before showInterstitial, so the
                    // callbacks of the ad requested below run this code.
                    stage.adsResolver.setInterstitialAdListener(new AdsPlatformResolver.AdsInterstitialAdListener() {
                        @Override
                        public void onFirstInterstitialLoad(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onFirstInterstitialLoad(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialStarted(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialStarted(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public boolean onInterstitialFailedToShow(int adType) {
                            return false;
                        }

                        @Override
                        public void onInterstitialClicked(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClicked(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialClosed(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClosed(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialFailLoad(int AdType, String error) {
                            // A failed load reports through the same call as the offline branch
                            // below.
                            game.gameInterface.videoIsNotLoad();
                        }

                        @Override
                        public void onRewardedCompleted(String adProvider, String currencyName, String currencyValue) {
                            Gdx.app.log(TAG, String.format ("onRewardedCompleted(adProvider:%s, currencyName:%s, currencyValue:%s)",
                                    adProvider, currencyName, currencyValue));

                            // The reward is credited here, in the callback, while the dialog
                            // itself is destroyed right after the show request, so the money can
                            // arrive after the dialog has gone.
                            stage.plusMoney(100);
                        }
                    });

                    // Without a network no ad is requested and the dialog stays open.
                    if (game.gameInterface.isNetworkOnline()){
                        stage.adsResolver.showInterstitial(32);
                        dialog.destroyDialog();
                    }
                    else{
                        game.gameInterface.videoIsNotLoad();
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Leaving the button restores the scale and marks the press as cancelled, so the
                // coming touchUp does nothing.
                buttonWatch.addAction(Actions.scaleTo(1.0f,1.0f, .1f));
                exitButton = true;
            }
        });

        group.addActor(buttonWatch);
        return group;
    }
}
