/*
 * Parses the product list lazily on the first getAllProduct call and returns that same list
 * afterwards. Both that method and getInstance are synchronized, so concurrent first callers parse
 * the file only once.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.kit.YLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The game's products, read once from drateno_products.xml on the class path: one
 * {@code <product productId=".." fidHW=".."/>} element each.
 */
public class Yodo1ProductFactory {
    private static final String PRODUCTS_FILE = "drateno_products.xml";
    private static Yodo1ProductFactory instance;

    private List<Element> products;

    private Yodo1ProductFactory() {
    }

    public static synchronized Yodo1ProductFactory getInstance() {
        if (null == instance) {
            instance = new Yodo1ProductFactory();
        }
        return instance;
    }

    /**
     * A missing or unreadable file gives no products.
     */
    public synchronized List<Element> getAllProduct() {
        if (products == null) {
            List<Element> list = new ArrayList<>();
            // getResourceAsStream gives null for a missing file; parse then throws, and the catch
            // below logs it.
            try (InputStream in = Yodo1ProductFactory.class.getClassLoader().getResourceAsStream(PRODUCTS_FILE)) {
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("product");
                for (int i = 0; i < nodes.getLength(); i++) {
                    // getElementsByTagName yields only elements, in document order, so the cast
                    // holds and index 0 is the file's first product.
                    list.add((Element) nodes.item(i));
                }
            } catch (Exception e) {
                YLog.e("Yodo1ProductFactory", e);
            }
            // Cached even when empty, so a failed read is not retried; callers cannot modify the
            // list.
            products = Collections.unmodifiableList(list);
        }
        return products;
    }
}
