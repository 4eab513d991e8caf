/*
 * An abstract type with no members; unlike the other bases here, it does not extend BaseDB.
 */
package com.solvonor.db;

public abstract class ConstructQueryDB {

}
