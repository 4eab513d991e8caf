/*
 * Builds MariaDB WHERE-clause fragments from a map of filter settings. constructDateInputQuery
 * reads the "filtertype" entry and picks one date condition: an explicit range, a start date up to
 * now, a count of days, weeks, months or years back, or a named recent window handled by
 * constructRecentQuery. constructQueueHistoryQuery starts from that date condition and appends
 * status, task, name, scheduler, host and tag filters joined with AND. Values placed inside quotes
 * go through escapeLiteral first. Each method returns null rather than a fragment when it has
 * nothing to build.
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.ConstructQueryDB;

import java.util.Map;

public class ConstructQueryDBMariaDB extends ConstructQueryDB {

	/**
	 * Returns a condition on the column named by "cdatefield". It returns null when the map is
	 * null, when a date flag is not "true", or when the type or value matches no branch. The
	 * range, date-from and number branches call toString on their keys directly, so a missing key
	 * there throws NullPointerException.
	 */
	public String constructDateInputQuery(Map rtnobj) {
		if (rtnobj == null) {
			return null;
		}
		String q = null;

		// A missing "filtertype" becomes "", so it falls through to the recent-window branch at
		// the end.
		String filtertype = (rtnobj.get("filtertype") == null) ? "" : rtnobj.get("filtertype").toString();
		if ("daterange".equals(filtertype)) {
			// daterange
			String dobj1Success = rtnobj.get("dobj1Success").toString();
			String dobj2Success = rtnobj.get("dobj2Success").toString();
			String cdatefield = rtnobj.get("cdatefield").toString();

			String dobj1Sqldate = rtnobj.get("dobj1Sqldate").toString();
			String dobj2Sqldate = rtnobj.get("dobj2Sqldate").toString();

			// Both endpoints must have parsed, as shown by their "true" flags; if either did not,
			// q stays null and no date condition is produced.
			if ("true".equals(dobj1Success) && "true".equals(dobj2Success)) {
				q = cdatefield + " BETWEEN '" + escapeLiteral(dobj1Sqldate) + "' AND '" + escapeLiteral(dobj2Sqldate) + "'";
			}

		} else if ("datefrom".equals(filtertype)) {
			// datefrom
			String dobj1Success = rtnobj.get("dobj1Success").toString();
			String cdatefield = rtnobj.get("cdatefield").toString();
			String dobj1Sqldate = rtnobj.get("dobj1Sqldate").toString();
			if ("true".equals(dobj1Success)) {
				q = cdatefield + " BETWEEN '" + escapeLiteral(dobj1Sqldate) + "' AND now() ";
			}
		} else if ("number".equals(filtertype)) {
			// number
			String filtervalue = rtnobj.get("filtervalue").toString();
			// The count is quoted as a literal. With number "3", filtervalue "nweeks" and column
			// x, the result is "x>=DATE_ADD(NOW(), interval -'3' week)".
			String number = "'" + escapeLiteral(rtnobj.get("number").toString()) + "'";
			String cdatefield = rtnobj.get("cdatefield").toString();

			// A filtervalue other than the four units leaves q null.
			if ("ndays".equals(filtervalue)) {
				q = cdatefield + ">=DATE_ADD(NOW(), interval -" + number + " day)";
			} else if ("nweeks".equals(filtervalue)) {
				q = cdatefield + ">=DATE_ADD(NOW(), interval -" + number + " week)";
			} else if ("nmonths".equals(filtervalue)) {
				q = cdatefield + ">=DATE_ADD(NOW(), interval -" + number + " month)";
			} else if ("nyears".equals(filtervalue)) {
				q = cdatefield + ">=DATE_ADD(NOW(), interval -" + number + " year)";
			}
		} else {
			// recent
			Object filtervalue = rtnobj.get("filtervalue");
			// Unlike the branches above, this one tolerates missing keys: a null or empty
			// filtervalue or column gives null instead of throwing.
			String cdatefield = (rtnobj.get("cdatefield") == null) ? null : rtnobj.get("cdatefield").toString();
			if (filtervalue != null && !"".equals(filtervalue.toString()) && cdatefield != null
					&& !"".equals(cdatefield)) {
				q = constructRecentQuery(cdatefield, filtervalue.toString());
			} else {
				q = null;
			}
		}

		return q;
	}

	/**
	 * Maps a fixed set of names to a lower bound relative to NOW(). For example, field t with
	 * "last6Month" yields "t>=DATE_ADD(NOW(), interval -6 month)". Any other name, or a null or
	 * empty argument, returns null.
	 */
	public String constructRecentQuery(String field, String dateQuery) {
		if (field == null || "".equals(field)) {
			return null;
		}

		if (dateQuery == null || "".equals(dateQuery)) {
			return null;
		}

		String q = null;
		if ("last1Hour".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -1 hour)";
		} else if ("last2Hour".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -2 hour)";
		} else if ("last5Hour".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -5 hour)";
		} else if ("last10Hour".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -10 hour)";
		} else if ("last1Day".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -1 day)";
		} else if ("last2Day".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -2 day)";
		} else if ("last3Day".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -3 day)";
		} else if ("last1Week".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -1 week)";
		} else if ("last10Week".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -10 week)";
		} else if ("last1Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -1 month)";
		} else if ("last2Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -2 month)";
		} else if ("last3Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -3 month)";
		} else if ("last6Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -6 month)";
		} else if ("last12Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -12 month)";
		} else if ("last18Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -18 month)";
		} else if ("last24Month".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -24 month)";
		} else if ("last3Year".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -3 year)";
		} else if ("last4Year".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -4 year)";
		} else if ("last5Year".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -5 year)";
		} else if ("last10Year".equals(dateQuery)) {
			q = field + ">=DATE_ADD(NOW(), interval -10 year)";
		}

		return q;
	}
	
	/**
	 * When "queryCheck" is not "true", the result is just the date condition, possibly null, and
	 * every other filter is ignored. "queryCheck" must be present, or toString throws.
	 */
	public String constructQueueHistoryQuery(Map rtnobj) {
		if (rtnobj == null) {
			return null;
		}

		String q = constructDateInputQuery(rtnobj);

		String statfilter = (rtnobj.get("statfilter") == null) ? "" : rtnobj.get("statfilter").toString();
		String scd_typefilter = (rtnobj.get("scd_typefilter") == null) ? ""
				: rtnobj.get("scd_typefilter").toString();

		if ("true".equals(rtnobj.get("queryCheck").toString())) {
			// with no date condition, the filters below are appended to one that is always true
			if (q == null) {
				q = "1=1";
			}
			if (!"".equals(statfilter)) {
				// "{null}" selects rows with no status, and "#success" selects every row whose
				// status is not success, including null ones. Any other value is matched exactly.
				if ("{null}".equals(statfilter)) {
					q += " AND a.status IS NULL";
				} else if ("#success".equals(statfilter)) {
					q += " AND (a.status<>'success' OR a.status IS NULL )";
				} else {
					q += " AND a.status='" + escapeLiteral(statfilter) + "'";
				}
			}

			q += "".equals(scd_typefilter) ? "" : " AND b.taskuid='" + escapeLiteral(scd_typefilter) + "'";

			String fld1 = (rtnobj.get("fld1") == null) ? "" : rtnobj.get("fld1").toString();
			String scd_filterfieldval = (rtnobj.get("scd_filterfieldval") == null) ? ""
					: rtnobj.get("scd_filterfieldval").toString();

			String q1 = "";

			// "tag" is excluded here because its value comes from scd_filterddval below, not from
			// the free-text scd_filterfieldval. "name" is a substring LIKE match and
			// "scheduler_id" an exact match; any other fld1 adds nothing in this block.
			if (!"".equals(fld1) && !"tag".equals(fld1) && !"".equals(scd_filterfieldval)) {
				if ("name".equals(fld1)) {
					q1 = " b.name LIKE '%" + escapeLiteral(scd_filterfieldval) + "%' ";
				}

				if ("scheduler_id".equals(fld1)) {
					q1 = " a.scheduler_id='" + escapeLiteral(scd_filterfieldval) + "'";
				}

				q += ("".equals(q1)) ? "" : " AND " + q1 + " ";
			}

			String scd_filterddval = (rtnobj.get("scd_filterddval") == null) ? "" : rtnobj.get("scd_filterddval").toString();

			// "host" and "tag" take their value from scd_filterddval. For example, fld1 "tag" and
			// value 7, with no date and no other filters, gives "1=1 AND" followed by a
			// scheduler_id IN subquery on scheduler_tags where tag_id='7'.
			if ("host".equals(fld1) && !"".equals(scd_filterddval)) {
				q1 = " a.host='" + escapeLiteral(scd_filterddval) + "'";
				q += ("".equals(q1)) ? "" : " AND " + q1 + " ";
			}

			if ("tag".equals(fld1) && !"".equals(scd_filterddval)) {
				q1 = " a.scheduler_id IN(SELECT scheduler_id from scheduler_tags where tag_id='" + escapeLiteral(scd_filterddval) + "') ";
				q += ("".equals(q1)) ? "" : " AND " + q1 + " ";
			}
		}

		return q;
	}
	
	/**
	 * Doubles backslashes and single quotes so the value stays inside a single-quoted literal; for
	 * example, O'Neil becomes O''Neil. A null value throws NullPointerException.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
}
