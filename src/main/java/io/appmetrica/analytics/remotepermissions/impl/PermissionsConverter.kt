/*
 * Converts between a permissions model that holds a set of strings and its protobuf form that
 * holds byte arrays, encoding and decoding each string as UTF-8.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class PermissionsConverter : ProtobufConverter<PermissionsModel, PermissionsProto> {

    override fun fromModel(value: PermissionsModel): PermissionsProto {
        val proto = PermissionsProto()
        // The array follows the set's iteration order.
        proto.values = value.permissions.map { it.toByteArray(Charsets.UTF_8) }.toTypedArray()
        return proto
    }

    override fun toModel(value: PermissionsProto): PermissionsModel {
        val values = value.values
        return PermissionsModel(
            permissions = if (values != null) {
                // Duplicate byte arrays collapse into one string through toSet, and a null array
                // becomes an empty set.
                values.map { String(it, Charsets.UTF_8) }.toSet()
            } else {
                emptySet()
            }
        )
    }
}
