// Stand-in for Realm (its native core does not run here): the base class of stored objects.
package io.realm;

public abstract class RealmObject {
}
