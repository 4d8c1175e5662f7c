/*
 * Holds a product's type, name and item list, and keeps an English-locale lowercase copy of the
 * name; type and name must be non-null.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

public final class ProductInfo {

    public final ProductType type;

    public final String name;

    public final String lowerCaseName;

    public final List items;

    public ProductInfo(ProductType type, String name, String id, List items) {

        if (type == null) {
            throw new NullPointerException("type");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.type = type;
        this.name = name;
        this.items = items;
        // A fixed locale keeps lowercasing independent of the device language; under a Turkish
        // locale, for example, "I" would become a dotless i.
        Locale locale = Locale.ENGLISH;
        String lowerCaseName = name.toLowerCase(locale);
        this.lowerCaseName = lowerCaseName;
    }
}
