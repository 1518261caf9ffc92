/*
 * Builds the parts of a dialog that offers money for watching an ad: a body with one coin image, a
 * prompt label and, when extraText is set, a heading label, plus a decline button and a watch
 * button. Sizes and positions derive from the stage dimensions, mostly relative to a centred box
 * 73% of the screen wide with a 379:529 height-to-width ratio. Both buttons share one exitButton
 * flag that cancels a release once the pointer leaves the button. The watch button installs an ad
 * listener and, when online, requests an ad; a completed reward adds 30 through stage.plusMoney.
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

public class BuilderDialogNotMoney extends BuilderDialog{
    private static final String TAG = "[DEBUG]";

    /**
     * One flag for both buttons: cleared on touchDown, set on exit, and checked on touchUp, so a
     * press released after the pointer has left the button is ignored.
     */
    private boolean exitButton;

    /**
     * Assigned the same references passed to the base class; the methods below read game, stage
     * and skin through these private fields.
     */
    private QuizGame game;
    private GameStage stage;
    private Skin skin;

    public BuilderDialogNotMoney(QuizGame game, GameStage stage, Skin skin, boolean extraText){
         super(game, stage, skin, extraText);
         this.exitButton = false;
         this.game = game;
         this.stage = stage;
         this.skin = skin;
    }

    /**
     * Builds the body group in screen coordinates: the heading when extraText is set, then the
     * coin image, then the prompt drawn on top.
     */
    @Override
    public Group createText(BitmapFont textFont){
        Group group = new Group();

        // The coin is a square a quarter of the box height; a box 529 wide is 379 high, giving a
        // side of about 95.
        float moneyWidth  = (stage.screenWidth * 73/100) * 379/529 / 4;
        float moneyHeight = (stage.screenWidth * 73/100) * 379/529 / 4;
        Image moneyTree = new Image(skin.getDrawable("money"));
        moneyTree.setSize(moneyWidth, moneyHeight);
        // The box bottom is (screenHeight - boxHeight)/2; adding boxHeight and subtracting 4 units
        // of screenWidth/81 and the image height puts the coin's top 4 units under the box top.
        moneyTree.setPosition((stage.screenWidth - moneyWidth) / 2,
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 +
                        (stage.screenWidth * 73/100) * 379/529 - (stage.screenWidth/81) * 4 - moneyHeight);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = ("de".equals("ru") && (extraText)) ? stage.microFont : textFont;
        Label questionText = new Label(game.langStr.get("WatchVideoToGetCoins"), labelStyle);
        // 70% of the screen wide, centred horizontally; the height is taken before wrapping is
        // switched on.
        questionText.setSize((stage.screenWidth * 70)/100, questionText.getHeight());
        // Without extraText the prompt sits 2 units of screenWidth/81 below the vertical centre;
        // with extraText it sits 4 units below.
        if (("de".equals("en")) || (!extraText))
            questionText.setPosition((stage.screenWidth - questionText.getWidth()) / 2,
                (stage.screenHeight - questionText.getHeight()) / 2 - (stage.screenWidth/81) * 2);
        else
        questionText.setPosition((stage.screenWidth - questionText.getWidth()) / 2,
                (stage.screenHeight - questionText.getHeight()) / 2 - (stage.screenWidth/81) * 4);
        questionText.setAlignment(Align.center);
        questionText.setWrap(true);

        // The heading covers 80% of the box width and half its height, raised by the prompt's
        // height so it appears above the prompt.
        if (extraText){
            Label.LabelStyle labelStyleM = new Label.LabelStyle();
            labelStyleM.font = stage.microFont;
            Label questionTextM = new Label(game.langStr.get("NotEnoughMoney"), labelStyleM);
            questionTextM.setSize(((stage.screenWidth * 73)/100) * 4/5,
                    (stage.screenWidth * 73/100) * 379/529 / 2);
            questionTextM.setPosition(((stage.screenWidth - ((stage.screenWidth * 73)/100) * 4/5) / 2),
                    ((stage.screenHeight - (stage.screenWidth * 73/100) * 379/529 / 2) / 2) - (stage.screenWidth/81) * 2 +
                            questionText.getHeight());
            questionTextM.setAlignment(Align.center);
            group.addActor(questionTextM);
        }

        group.addActor(moneyTree);
        group.addActor(questionText);
        return group;
    }

    /**
     * Builds the decline button on the left; a completed press plays the click sound when
     * Parameters.soundPlay is set and closes the dialog.
     */
    @Override
    public Group createButtonLeft(final Dialog dialog, BitmapFont font, final Sound sound){
        Group group = new Group();

        // 5/18 of the screen wide with a 64:200 height ratio: for screenWidth 810 that is 225 by
        // 72.
        float buttonWidth = (stage.screenWidth / 9) * 5/2;
        float buttonHeight = (buttonWidth * 64) / 200;

        TextButton.TextButtonStyle noStyle = new TextButton.TextButtonStyle();
        noStyle.up = skin.getDrawable("buttonDialog15");
        noStyle.font = font;
        final TextButton buttonNo = new TextButton(game.langStr.get("No"), noStyle);
        buttonNo.setSize(buttonWidth, buttonHeight);
        // Left edge at 3/18 of the screen plus 2 units, 155 for screenWidth 810; the y is 4 units
        // above the box bottom, the same row as the watch button.
        buttonNo.setPosition((stage.screenWidth / 9) * 3/2 + ((stage.screenWidth/81) * 2),
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 + (stage.screenWidth/81) * 4);
        // The press scale is drawn only on a transformed group, and the centre origin keeps the
        // button growing around its middle.
        buttonNo.setOrigin(Align.center);
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener(){
            // Returning true keeps this listener receiving the touchUp for this pointer; the press
            // clears the cancel flag and grows the button to 110% over 0.1 s.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1f,1.1f, .1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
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
        // Mirror of the left button: for screenWidth 810 the x is 430, so the button ends at 655
        // and leaves 155 on the right.
        buttonWatch.setPosition((stage.screenWidth - (buttonWidth)) - (stage.screenWidth / 9) * 3/2 - ((stage.screenWidth/81) * 2),
                (stage.screenHeight- (stage.screenWidth * 73/100) * 379/529)/2 + (stage.screenWidth/81) * 4);
        buttonWatch.setOrigin(Align.center);
        buttonWatch.setTransform(true);
        // A left padding of a third of the width, 75 for a 225 button, pushes the label right of
        // the drawable's left part.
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

                    // Set on each completed press before the show request, so the ad requested
                    // below reports to this listener.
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
                            // A failed load gives the same notice as having no network.
                            game.gameInterface.videoIsNotLoad();
                        }

                        @Override
                        public void onRewardedCompleted(String adProvider, String currencyName, String currencyValue) {
                            Gdx.app.log(TAG, String.format ("onRewardedCompleted(adProvider:%s, currencyName:%s, currencyValue:%s)",
                                    adProvider, currencyName, currencyValue));

                            // Credited in the reward callback, which can run after the dialog has
                            // already been destroyed by the show branch below.
                            stage.plusMoney(30);
                        }
                    });

                    // Online: the dialog closes right after the request rather than when the ad
                    // ends. Offline: nothing is requested and the dialog stays open.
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
                // Restores the scale when the pointer leaves and sets the flag, so the following
                // touchUp is ignored.
                buttonWatch.addAction(Actions.scaleTo(1.0f,1.0f, .1f));
                exitButton = true;
            }
        });

        group.addActor(buttonWatch);
        return group;
    }
}
