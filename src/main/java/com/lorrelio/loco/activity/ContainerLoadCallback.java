/*
 * Receives the Tag Manager container load result for UserSpaceActivity. The holder is stored in
 * TagManagerHolder before the status is checked, so a failed load is kept as well. On success it
 * logs the container's totalStorageSize value, passes the container to
 * TagManagerCallback.ignoreContainer, and registers a TagManagerCallback as the holder's
 * container-available listener.
 */
package com.lorrelio.loco.activity;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.lorrelio.loco.utils.TagManagerCallback;
import com.lorrelio.loco.utils.TagManagerHolder;

class ContainerLoadCallback implements ResultCallback<ContainerHolder> {

    final UserSpaceActivity activity;

    ContainerLoadCallback(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContainerHolder holder) {
        handleContainer(holder);
    }

    public void handleContainer(ContainerHolder holder) {
        TagManagerHolder.setTagContainer(holder);

        final Container container = holder.getContainer();
        if (!holder.getStatus().isSuccess()) {
            Log.e("CuteAnimals", "failure loading container");
            return;
        }
        String totalSize = container.getString("totalStorageSize");
        Log.e(activity.getLocalClassName(), totalSize);

        TagManagerHolder.setTagContainer(holder);
        TagManagerCallback.ignoreContainer(container);

        holder.setContainerAvailableListener(new TagManagerCallback());
    }

}
