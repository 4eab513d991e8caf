/*
 * Exercises the MariaDB classes against db.properties. It makes sure a folder exists and writes
 * one record into a field-series table. It then prints the group's folders, the record count and
 * the contracts seen within the last month.
 */
package com.solvonor.db.example;

import com.solvonor.db.mariadb.ConstructQueryDBMariaDB;
import com.solvonor.db.mariadb.ContractDBMariaDB;
import com.solvonor.db.mariadb.IExecDBMariaDB;
import com.solvonor.db.vo.Contract;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

/** Calls a few of the data-access methods on the database of db.properties and prints what comes back. */
public class Example {

	public static void main(String[] args) throws Exception {
		IExecDBMariaDB iexec = new IExecDBMariaDB();
		// getFolderID gives 0 for an unknown name, so the folder is created only on the first run.
		if (iexec.getFolderID("Example folder") == 0) {
			iexec.createFolder("Example folder", "example");
		}
		System.out.println("folders of group example: " + iexec.listOfFolders("example"));

		ContractDBMariaDB series = new ContractDBMariaDB("example_px_last");
		Connection con = series.connection();
		series.createTable(con, 2);
		Contract record = new Contract();
		record.setCdate(new Date());
		record.setName("CLZ9");
		record.setValue(71.25);
		Vector records = new Vector();
		records.add(record);
		series.updateRecords(con, records);
		// The result is a plain SQL condition on cdate, passed to getContractTitles as its filter.
		String lastMonth = new ConstructQueryDBMariaDB().constructRecentQuery("cdate", "last1Month");
		System.out.println("records in example_px_last: " + series.countRecords(con));
		System.out.println("contracts where " + lastMonth + ": " + series.getContractTitles(con, lastMonth));
	}
}
