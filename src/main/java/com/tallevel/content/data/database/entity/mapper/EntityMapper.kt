/*
 * Declares two-way conversion between a domain type and its stored entity.
 */
package com.tallevel.content.data.database.entity.mapper

interface EntityMapper <Domain, Entity>{

    fun asDomain(entity: Entity): Domain
    fun asEntity(domain: Domain): Entity

}
