// Stand-in for Realm's RealmObject: the base class of the stored entities.
package io.realm;

/**
 * Has none of the library's methods, such as isValid or deleteFromRealm.
 */
public abstract class RealmObject {
}
