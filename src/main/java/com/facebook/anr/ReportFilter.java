/*
 * Declares one yes-or-no check over a reporter, a snapshot and a name.
 */
package com.facebook.anr;

interface ReportFilter {

  boolean accept(Reporter reporter, Snapshot snapshot, String name);

}
