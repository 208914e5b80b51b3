// Part of the stand-in for the studio's server (stubs/server): the list of areas whose endpoints it serves.
package com.solrovia.mixstudio.stub;

/**
 * Every area of the API registers its endpoints here, one line per area class. To add an area
 * (cart, shop, gallery, guests, share, push...), write a class with
 * {@code static void register(Router router, StubData data)} and add its line below.
 */
final class Areas {
    private Areas() {
    }

    static void registerAll(Router router, StubData data) {
        CoreArea.register(router, data);   // photos/, storage/, __stub/ (state, reset, routes)
        HomeArea.register(router, data);   // profile, login, privacy policy, push registration
        GalleryArea.register(router, data); // selections, quick album, favourites, cover, finishing
        PushArea.register(router, data);   // push inbox badge and actions, current theme, bought quick albums
        GuestArea.register(router, data);  // invitation, guests, statistics, bulk SMS report
        CartArea.register(router, data);   // cart, checkout, payment
        ShopArea.register(router, data);   // shop groups, categories, products, options, carousel, add to cart
        ShareArea.register(router, data);  // share report and link, Facebook share stack, uploads into the gallery
    }
}
