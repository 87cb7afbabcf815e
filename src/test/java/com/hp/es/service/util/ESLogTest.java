/*
 * Manual check that logs one INFORMATION entry through ESLog.
 */
package com.hp.es.service.util;

public class ESLogTest {
    public static void main(String[] args) {
        ESLog.info("test logging");
    }
}
