package org.bukkit;

/**
 * Stand-in for the Bukkit API (stubs/): the materials the plug-in and the generator use, with the
 * type ids of that API era.
 */
public enum Material {

    AIR(0), STONE(1), GRASS(2), DIRT(3), BEDROCK(7),
    WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11),
    GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56), WORKBENCH(58),
    REDSTONE_ORE(73), GLOWING_REDSTONE_ORE(74), EMERALD_ORE(129);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the material of that id, or null.
     */
    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * @return the material of that name, or null.
     */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
