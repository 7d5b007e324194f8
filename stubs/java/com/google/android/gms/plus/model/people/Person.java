/*
 * Stand-in for Google Play services' plus.model.people.Person (see plus.Plus): the signed-in
 * person's id, name, gender and birthday (yyyy-MM-dd).
 */
package com.google.android.gms.plus.model.people;

/**
 * Person is an interface in Play services; here it is a class built from plain strings, whose
 * hasName, hasGender and hasBirthday test those strings (a gender word other than male, female or
 * other gives -1).
 */
public class Person {

    public static final class Gender {

        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }

    public static class Name {

        private final String mGivenName;
        private final String mFamilyName;

        Name(String givenName, String familyName) {
            mGivenName = givenName;
            mFamilyName = familyName;
        }

        public String getGivenName() {
            return mGivenName;
        }

        public String getFamilyName() {
            return mFamilyName;
        }
    }

    private final String mId;
    private final Name mName;
    /** One of Gender's values, or -1 when the person has none. */
    private final int mGender;
    private final String mBirthday;

    /** gender: "male", "female", "other", or empty for none. */
    public Person(String id, String givenName, String familyName, String gender, String birthday) {
        mId = id;
        mName = new Name(givenName, familyName);
        if ("male".equals(gender)) {
            mGender = Gender.MALE;
        } else if ("female".equals(gender)) {
            mGender = Gender.FEMALE;
        } else if ("other".equals(gender)) {
            mGender = Gender.OTHER;
        } else {
            mGender = -1;
        }
        mBirthday = birthday;
    }

    public String getId() {
        return mId;
    }

    public boolean hasName() {
        return !mName.mGivenName.isEmpty() || !mName.mFamilyName.isEmpty();
    }

    public Name getName() {
        return mName;
    }

    public boolean hasGender() {
        return mGender != -1;
    }

    public int getGender() {
        return mGender;
    }

    public boolean hasBirthday() {
        return mBirthday != null && !mBirthday.isEmpty();
    }

    public String getBirthday() {
        return mBirthday;
    }
}
