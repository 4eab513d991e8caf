/*
 * An abstract BaseDB subclass with no members of its own; only the inherited connection.
 */
package com.solvonor.db;

public abstract class DBManagerDB extends BaseDB {

}
