/*
 * Immutable record of a user plan: the constructor sets all five values once and the getters only
 * read them back. tao_Moi_Adapter shows them in each row and passes the id on as "id_SEND" when a
 * row is tapped.
 */
package rh.studio.home.workouts.YourPlan;

/**
 * One plan the user made: its WorkId, name, rest seconds, description and number of exercises.
 */
public class Plan {
    private int id;
    private String name;
    private int rest;
    private String description;
    private int numberEx;

    public Plan(int id, String name, int rest, String description, int numberEx) {
        this.id = id;
        this.name = name;
        this.rest = rest;
        this.description = description;
        this.numberEx = numberEx;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRest() {
        return rest;
    }

    public String getDescription() {
        return description;
    }

    public int getNumberEx() {
        return numberEx;
    }
}
