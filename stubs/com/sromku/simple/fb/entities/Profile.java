// Stand-in for the Facebook sign-in library's entities.Profile and Profile.Properties.
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.PictureAttributes;

public class Profile {
    private final String email, firstName, lastName;

    public Profile(String email, String firstName, String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public static class Properties {
        public static class Builder {
            public Builder add(String property) {
                return this;
            }

            public Builder add(String property, PictureAttributes attributes) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
