package com.rendania.client.persistence.model

/**
 * A person found in the photos: one row of the Person table, named by the id the face
 * clustering gave it. The faces that belong to the person point at this id.
 */
data class Person(
    val id: Int,
)
