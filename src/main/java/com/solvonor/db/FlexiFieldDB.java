/*
 * An abstract BaseDB subclass that declares nothing and only inherits the shared connection.
 */
package com.solvonor.db;

public abstract class FlexiFieldDB extends BaseDB {

}
