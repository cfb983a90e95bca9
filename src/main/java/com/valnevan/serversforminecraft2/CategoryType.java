/*
 * Lists the server categories a filter can pick from, each with a display label; ALL stands for no
 * filtering rather than a real category.
 */
package com.valnevan.serversforminecraft2;

public enum CategoryType {
    ALL("All"),
    SURVIVAL("Survival"),
    CREATIVE("Creative"),
    FACTIONS("Factions"),
    SURVIVAL_GAMES("Survival Games"),
    MINI_GAMES("Mini Games"),
    PRISON("Prison"),
    KIT_PVP("Kit PvP"),
    SKYWARS("SkyWars"),
    PVP("PvP");
    private String name;

    CategoryType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
