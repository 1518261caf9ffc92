/*
 * Fetches promotion data from a fixed host over HTTP. The constructor reads a banner-ad XML into
 * bannerAdsContent and requests its icon; loadCrossPromoXML, called separately, reads a promo XML
 * into linksList and textList and sets Parameters.CROSSPROMO_COUNT. Both XML fetches block the
 * calling thread. Each image is downloaded on its own new thread and turned into a Sprite on the
 * render thread through Gdx.app.postRunnable. Failures are caught silently, so whatever was added
 * before a failure stays.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoadCrossPromo {
    /**
     * Key-to-text map for the chosen language, filled by loadBannerAds; its IconName entry names
     * the banner icon image.
     */
    HashMap<String, String> bannerAdsContent;
    ArrayList<String> linksList = new ArrayList<>();
    ArrayList<String> textList = new ArrayList<>();
    ArrayList<Sprite> spriteList = new ArrayList<>();

    LoadCrossPromo(){
        loadBannerAds();
    }

    void loadCrossPromoXML(){
        try{
            URL url = new URL("http://203.0.113.10/crossPromo/promo.xml");
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            XmlReader.Element xml_element = new XmlReader().parse(in);

            Iterator<XmlReader.Element> iterator_level = xml_element.getChildrenByName("ITEM").iterator();
            while (iterator_level.hasNext()){

                XmlReader.Element level_element = iterator_level.next();

                // Link and text are added in step, so entry i of each belongs to the same item,
                // and loadImage reserves that item's sprite slot right after.
                linksList.add(level_element.get("LINK"));
                textList.add(level_element.get("TEXT"));
                loadImage("crossPromo/"+level_element.get("IMAGENAME"));
            }

            // Read after the items; Element.get throws when ADSCOUNT is missing and parseInt
            // throws on non-numeric text, and both are RuntimeExceptions caught below, so the
            // items stay while the count keeps its earlier value.
            Parameters.CROSSPROMO_COUNT = Integer.parseInt(xml_element.get("ADSCOUNT"));

            in.close();
        } catch (MalformedURLException e) {
        } catch (IOException | RuntimeException e) {
        }
    }


    void loadImage(final String imageName){
        // Each image keeps the place of its call (banner icon first, then the promos in link
        // order), whatever order the downloads finish in; the place stays null until it arrives.
        final int index = spriteList.size();
        spriteList.add(null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A 1,024,000-byte buffer for each download; an image that fills it makes
                // download() return 0 and is dropped.
                byte[] temp = new byte[1024000];
                int numBytes = download(temp, "http://203.0.113.10/" + imageName);

                // Zero bytes means failure, and the reserved slot stays null.
                if(numBytes != 0){
                    final Pixmap pixmap = new Pixmap(temp, 0, numBytes);

                    int width = Gdx.graphics.getWidth();
                    // Every image is stretched to screen width by one and a half times that width,
                    // whatever its own shape: on a 1080-wide screen, 1080 by 1620.
                    int height = Gdx.graphics.getWidth()*3/2;
                    final Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
                    potPixmap.drawPixmap(pixmap,
                            0, 0, pixmap.getWidth(), pixmap.getHeight(),
                            0, 0, potPixmap.getWidth(), potPixmap.getHeight());
                    pixmap.dispose();
                    // Creating a Texture needs the GL context, which only the render thread has,
                    // so the upload and the slot assignment are posted there; the pixmap is freed
                    // once uploaded.
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {

                            Texture texture = new Texture(potPixmap);
                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            potPixmap.dispose();
                            spriteList.set(index, createScaledSprite(texture));
                        }
                    });

                }
            }

            // Reads the response into the buffer; returns the byte count, or 0 on failure
            private int download (byte[] temp, String url) {
                InputStream input = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(true);
                    connection.connect();

                    input = connection.getInputStream();
                    int offset = 0;
                    while (true) {
                        int length = input.read(temp, offset, temp.length - offset);
                        // read returns -1 at end of stream, and offset then holds the total number
                        // of bytes read.
                        if (length == -1) return offset;
                        offset += length;
                        // image does not fit into the buffer
                        if (offset == temp.length) return 0;
                    }
                } catch (Exception e) {
                    return 0;
                }finally {
                    StreamUtils.closeQuietly(input);
                }
            }
        });
        thread.start();

    }


    /**
     * Wraps the texture at its own size with linear filtering; no resizing takes place.
     */
    public static Sprite createScaledSprite(Texture t) {
        Sprite sprite = new Sprite(t);
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        return sprite;

    }

    void loadBannerAds(){
        bannerAdsContent = new HashMap<String, String>();
        try{

            // The language is fixed; no device setting is read here.
            String lang = "de";

            URL url = new URL("http://203.0.113.10/bannerAds/bannerAds.xml");
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            Array<XmlReader.Element> xml_langs = new XmlReader().parse(in).getChildrenByName("lang");

            boolean changeLang = false;
            for (XmlReader.Element el : xml_langs) {
                // A matching lang element with no strings stops the search and forces the English
                // fallback; otherwise its strings are added.
                if (el.getAttribute("key").equals(lang)) {
                    Array<XmlReader.Element> xml_strings = el.getChildrenByName("string");
                    if (xml_strings.size == 0) {
                        changeLang = true;
                        break;
                    }
                    for (XmlReader.Element e : xml_strings) {
                        bannerAdsContent.put(e.getAttribute("key"), e.getText());
                    }
                }
            }

            // Fall back to English when the chosen language has no strings
            if (changeLang || bannerAdsContent.isEmpty()) {
                // This pass also runs when no element matches at all, since the map is then empty.
                for (XmlReader.Element el : xml_langs) {
                    if (el.getAttribute("key").equals("en")) {
                        Array<XmlReader.Element> xml_strings = el.getChildrenByName("string");
                        for (XmlReader.Element e : xml_strings) {
                            bannerAdsContent.put(e.getAttribute("key"), e.getText());
                        }
                    }
                }
            }

            // Requested after both passes, so the icon name comes from whichever language filled
            // the map.
            loadImage("bannerAds/" + bannerAdsContent.get("IconName"));

            in.close();

        } catch (MalformedURLException e) {
        } catch (IOException | RuntimeException e) {
        }
    }
}
