/*
 * Jackson holder for wind: speed as a Measure with its unit, direction as a Direction.
 */
package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Wind {

    /**
     * Neither field has a default, so each stays null if the JSON omits it.
     */
    @JsonProperty("speed")
    private Measure speed;
    @JsonProperty("direction")
    private Direction direction;

    public Measure getSpeed() {
        return speed;
    }

    public void setSpeed(Measure speed) {
        this.speed = speed;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
