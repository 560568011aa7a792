/*
 * Wraps a TopSpammerDao so that every write and lookup passes the phone number through
 * phoneTransform first. This keeps stored and queried numbers in the same form. getAll returns
 * rows unchanged.
 */
package me.sync.callerid

internal class PhoneTransformingDao(
    private val dao: TopSpammerDao,
    private val phoneTransform: StringTransformer
) : TopSpammerDao {

    override fun insert(item: TopSpammer): Long {
        return dao.insert(item.copy(
            phoneNumber = phoneTransform(item.phoneNumber)
        ))
    }

    override fun deleteAll(items: ArrayList<TopSpammer>) {
        // Rows are copied, so the caller's list and items keep their original numbers.
        dao.deleteAll(ArrayList(
            items.map {
                it.copy(
                    phoneNumber = phoneTransform(it.phoneNumber)
                )
            }
        ))
    }

    override fun update(item: TopSpammer): Int {
        return dao.update(item.copy(
            phoneNumber = phoneTransform(item.phoneNumber)
        ))
    }

    override fun getAll(): List<TopSpammer> {
        return dao.getAll()
    }

    override fun findByNumber(phoneNumber: String): TopSpammer? {
        return dao.findByNumber(phoneTransform(phoneNumber))
    }

}
