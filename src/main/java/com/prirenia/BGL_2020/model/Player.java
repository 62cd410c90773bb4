/*
 * Holds a committee member, referee or marshal as five final text fields set by the constructor,
 * and its getters cover name, phone and email.
 */
package com.prirenia.BGL_2020.model;

/**
 * A committee member, referee or marshal.
 */
public class Player {
    private final String id, name, phone, email, role;

    public Player(String id, String name, String phone, String email, String role) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.role = role;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
}
