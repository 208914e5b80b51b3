/*
 * Builds a request that posts an image source, the current user's ID and an image count to
 * PUT_IMAGEWHATSUP. There is no sendResult override and no listener here. The two constructors
 * differ only in where the count comes from.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

public class putImageTaskWhatsup extends RequestTask {

    public putImageTaskWhatsup(Context context, String source, int sumimages) {
        super(context, null, false);


        strUrl = ServerInfo.PUT_IMAGEWHATSUP;
        params.putString("source", source);
        params.putString("id",  String.valueOf(WZApplication.userInfo.id ));
        params.putString("sumimages",  String.valueOf(sumimages));
    }
    /**
     * Same as the constructor above, with sumimages fixed at "1".
     */
    public putImageTaskWhatsup(Context context, String source) {
        super(context, null, false);


        strUrl = ServerInfo.PUT_IMAGEWHATSUP;
        params.putString("source", source);
        params.putString("id",  String.valueOf(WZApplication.userInfo.id ));
        params.putString("sumimages", "1");
    }
}
