// Stand-in for Realm (its native core does not run here): a query over the stored objects of one
// class, filtered by field values.
package io.realm;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reads every stored object of the class, keeping those whose fields equal each equalTo value as
 * text; unlike Realm's, results never update.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final ArrayList<String[]> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mConditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(mRealm);
        for (Map.Entry<String, ?> stored : mRealm.getStore().getAll().entrySet()) {
            if (!stored.getKey().startsWith(mClass.getName() + ":")) continue;
            E object = mRealm.read(mClass, (String) stored.getValue());
            if (matches(object)) results.add(object);
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(E object) {
        for (String[] condition : mConditions) {
            if (!condition[1].equals(String.valueOf(mRealm.valueOf(object, condition[0])))) return false;
        }
        return true;
    }
}
