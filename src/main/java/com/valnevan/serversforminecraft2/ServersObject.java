package com.valnevan.serversforminecraft2;

import java.util.List;

/**
 * The whole of info.txt: every server, and the names of the featured ones.
 */
public class ServersObject {
    private List<Server> servers;
    private List<String> featuredServers;

    public List<Server> getServers() {
        return servers;
    }

    public List<String> getFeaturedServers() {
        return featuredServers;
    }
}
