package com.milefen.dashboard.server;

/**
 * The service of test mode: the connected service against the same in-process stand-ins.
 */
public class DashboardServiceStub extends DashboardServiceConnected {
}
