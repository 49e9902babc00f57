/*
 * Extends the base push adapter so alias and tag calls keep the base behaviour, and setting tags
 * also subscribes to the fixed "market" topic.
 */
package com.drateno.sdk.push;

import android.content.Context;

import com.drateno.sdk.adapter.function.PushAdapterBase;

import java.util.Set;

public class PushAdapterHuawei extends PushAdapterBase {
    @Override
    public void setAlias(Context context, String alias) {
        super.setAlias(context, alias);
    }

    @Override
    public void setTags(Context context, Set<String> tagsSet) {
        // The subscription runs after the base call on every setTags and does not depend on the
        // passed tags.
        super.setTags(context, tagsSet);
        //这里订阅market分类
        PushServiceHuawei.subscribe(context, "market");
    }
}
