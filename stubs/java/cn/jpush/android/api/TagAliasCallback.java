// Stand-in for the push SDK's TagAliasCallback (cn.jpush.android.api): the answer to a tag/alias request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param responseCode 0 when the request succeeded
     * @param alias        the alias that was set
     * @param tags         the tags that were set (null for an alias-only request)
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
