/*
 * Fetches cross-promotion and banner content over HTTP and downloads their images in the
 * background. Construction reads a banner XML on the calling thread, takes Spanish strings with
 * English as fallback, and starts the icon download; loadCrossPromoXML, called separately, reads
 * ITEM entries into link and text lists, starts an image download for each, and sets
 * Parameters.CROSSPROMO_COUNT. Each download decodes and resizes on its own thread, then posts
 * texture creation to the render thread, which fills the sprite slot reserved at call time. A
 * network or parse failure ends a load quietly, keeping whatever was added before it.
 */
package com.Jalvodex.adivifruta_into;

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
     * linksList and textList are filled in step, one entry each per ITEM element.
     */
    ArrayList<String> linksList = new ArrayList<>();
    ArrayList<String> textList = new ArrayList<>();
    ArrayList<Sprite> spriteList = new ArrayList<>();
    HashMap<String, String> bannerAdsContent;

    /**
     * Blocks the caller while the banner XML is fetched.
     */
    LoadCrossPromo() {
        loadBannerAds();
    }

    void loadCrossPromoXML() {
        try {
            String filePath = "http://203.0.113.10/crossPromo/promo.xml";
            URL url = new URL(filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            XmlReader reader = new XmlReader();
            XmlReader.Element xml_element = reader.parse(in);
            // get(name) reads an attribute or child of that name and throws when there is none;
            // the RuntimeException catch then ends the loop with earlier items kept.
            Iterator<XmlReader.Element> iterator_level = xml_element.getChildrenByName("ITEM").iterator();
            while (iterator_level.hasNext()) {
                XmlReader.Element level_element = iterator_level.next();
                linksList.add(level_element.get("LINK"));
                textList.add(level_element.get("TEXT"));
                loadImage("crossPromo/" + level_element.get("IMAGENAME"));
            }
            // Read after the loop, so a missing or non-numeric ADSCOUNT leaves the count unchanged
            // while the items and downloads already started stay.
            Parameters.CROSSPROMO_COUNT = Integer.parseInt(xml_element.get("ADSCOUNT"));
            in.close();
        } catch (MalformedURLException e) {

        } catch (IOException | RuntimeException e) {

        }
    }

    void loadImage(final String imageName) {
        // Each image keeps the place of its call (banner icon first, then the promos in link
        // order), whatever order the downloads finish in; the place stays null until it arrives.
        final int index = spriteList.size();
        spriteList.add(null);
        new Thread(new Runnable() {
            // Fills out from its start and returns the byte count; returns 0 on any exception or
            // once the buffer is full, so a file of exactly 1,024,000 bytes also counts as not
            // fitting, because its end is never read.
            private int download(byte[] out, String url) {
                InputStream in = null;
                try{
                    HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(true);
                    conn.connect();
                    in = conn.getInputStream();
                    int offset = 0;
                    while(true) {
                        int read = in.read(out, offset, out.length - offset);
                        if(read == -1) break;
                        offset += read;
                        // image does not fit into the buffer
                        if(offset == out.length) return 0;
                    }
                    return offset;
                } catch(Exception e) {
                    return 0;
                } finally {
                    StreamUtils.closeQuietly(in);
                }
            }

            @Override
            public void run() {
                int maxSize = 1000 * 1024;    // max image size is 1000 kb
                byte[] raw = new byte[maxSize];
                int numBytes = download(raw, "http://203.0.113.10/" + imageName);
                // Zero means failure or too large; the reserved slot stays null.
                if(numBytes == 0 ) {
                    return;
                }
                try {
                    final Pixmap pixmap = new Pixmap(raw, 0, numBytes);
                    // Target is width by one and a half times width, e.g. 1080 by 1620, and
                    // drawPixmap stretches the whole image into it whatever its own proportions.
                    int width = Gdx.graphics.getWidth(), height = width * 3/ 2;
                    final Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
                    potPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, potPixmap.getWidth(), potPixmap.getHeight());
                    pixmap.dispose();

                    // Texture creation needs the GL context, which belongs to the render thread,
                    // so it is posted there; the list write also happens on that thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Texture texture = new Texture(potPixmap);
                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            potPixmap.dispose();
                            spriteList.set(index, createScaledSprite(texture));
                        }
                    });
                } catch(RuntimeException e) {
                    // Bytes that cannot be decoded throw here and leave the slot null.
                    return;
                }
            }
        }).start();
    }

    /**
     * Wraps the texture at its own size, with the same linear filter that loadImage sets.
     */
    public static Sprite createScaledSprite(Texture texture) {
        Sprite sprite = new Sprite(texture);
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return sprite;
    }

    void loadBannerAds() {
        bannerAdsContent = new HashMap<>();
        try {
            // Preferred language is fixed; en is the fallback.
            String lang = "es";
            URL url = new URL("http://203.0.113.10/bannerAds/bannerAds.xml");
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            XmlReader.Element xml_element = new XmlReader().parse(in);
            Array<XmlReader.Element> xml_langs = xml_element.getChildrenByName("lang");
            boolean changeLang = false;
            for(XmlReader.Element el : xml_langs) {
                if(el.getAttribute("key").equals(lang)) {
                    Array<XmlReader.Element> xml_strings = el.getChildrenByName("string");
                    // An es entry with no strings triggers the fallback at once.
                    if(xml_strings.size == 0) {
                        changeLang = true;
                        break;
                    }
                    for(XmlReader.Element e : xml_strings) {
                        bannerAdsContent.put(e.getAttribute("key"), e.getText());
                    }
                }
            }
            // The map is also empty when no es entry exists, which likewise falls back to en.
            if(changeLang || bannerAdsContent.isEmpty()) {
                for(XmlReader.Element el : xml_langs) {
                    if(el.getAttribute("key").equals("en")) {
                        Array<XmlReader.Element> xml_strings = el.getChildrenByName("string");
                        for(XmlReader.Element e : xml_strings) {
                            bannerAdsContent.put(e.getAttribute("key"), e.getText());
                        }
                    }
                }
            }
            // IconName gives the icon's file name under bannerAds/ on the same server.
            String ImageName = bannerAdsContent.get("IconName");
            loadImage("bannerAds/" + ImageName);
            in.close();
        } catch (MalformedURLException e) {

        } catch (IOException | RuntimeException e) {

        }
    }
}
