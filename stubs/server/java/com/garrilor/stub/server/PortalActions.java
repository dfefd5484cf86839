package com.garrilor.stub.server;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PortalActions {
    static void register(ForumServer s) {
    }
}
