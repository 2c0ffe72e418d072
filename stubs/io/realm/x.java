// Stand-in for Realm's RealmObject (obfuscated io.realm.x): the base class of the stored entities.
package io.realm;

public abstract class x {
}
