// Stand-in for Google+ (Play services): PersonBuffer, the people a People.load call found. Written from this
// project's calls.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer {
    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<>(people);
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    /**
     * Empty here; Play services frees the buffer's data.
     */
    public void release() {
    }
}
