// Stand-in for Realm (its native core does not run here): the objects a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm mRealm;

    RealmResults(Realm realm) {
        mRealm = realm;
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) mRealm.delete(object);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
