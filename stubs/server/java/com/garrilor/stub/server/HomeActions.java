package com.garrilor.stub.server;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class HomeActions {
    static void register(ForumServer s) {
    }
}
