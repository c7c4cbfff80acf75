/*
 * Person callbacks: onPersonsChanged carries no data, while onPersonChanged passes the one person.
 */
package com.rendania.client.data;

import com.rendania.client.model.Person;

public class PersonListener extends ListenerRegistry.Listener
{
    public void onPersonsChanged()
    {
        // for subclasses
    }


    public void onPersonChanged(Person person)
    {
        // for subclasses
    }
}
