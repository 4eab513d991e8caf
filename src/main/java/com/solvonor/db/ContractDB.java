/*
 * An abstract BaseDB subclass that adds nothing beyond the shared connection.
 */
package com.solvonor.db;

public abstract class ContractDB extends BaseDB {

}
