package com.m.madmin.core.manager;

public class DebugQueryMgr extends QueryMgr {
}
