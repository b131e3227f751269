/*
 * Callback interface that receives one MediaDetail once it becomes available.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.MediaDetail;

public interface MediaDetailListener {
    void onMediaAvailable(MediaDetail mediaDetail);

}
