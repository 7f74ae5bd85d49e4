package com.quadanix.mobileservice.bean;

import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.json.GsonProvider;

import java.util.Date;
import java.util.List;

/**
 * The signed-in person as the server returns it on sign-in, registration and profile calls. The
 * saved copy is kept as JSON beside the auth tokens.
 */
public class Person {
    /**
     * Field names are the JSON keys, both from the server and in the saved copy; renaming one
     * drops that value from sessions already saved.
     */
    private String id;
    private String token;
    private String rongToken;
    private String mobile;
    private String name;
    private Sex sex;
    private Date birthDay;
    private String headImg;
    private List<Street> streets;

    /**
     * The saved person, or null when none is saved.
     */
    public static Person me() {
        // The same key as save and clear; changing it orphans the copy already stored.
        String json = UserSession.getAuthValue("person");
        // Each call parses a new object, so setters on it persist nothing until save is called
        // with it.
        return json == null ? null : GsonProvider.getGson().fromJson(json, Person.class);
    }

    /**
     * Stores the person; null clears the saved one.
     */
    public static void save(Person person) {
        if (person == null) {
            UserSession.removeAuthValue("person");
        } else {
            UserSession.saveAuthValue("person", GsonProvider.getGson().toJson(person));
        }
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public List<Street> getStreets() {
        return streets;
    }
}
