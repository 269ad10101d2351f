package com.fenlator.celebreak.PickUp;

/**
 * Declares exactly two values, team1 and team2; Java allows the trailing comma.
 */
public enum Team {
    team1, team2,
}
